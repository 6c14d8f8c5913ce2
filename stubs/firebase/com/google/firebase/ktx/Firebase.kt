/*
 * STAND-IN for firebase-common-ktx (not served in a version that fits the pinned Firebase set):
 * only the receiver object that the ktx extension properties hang off.
 */
package com.google.firebase.ktx

object Firebase
