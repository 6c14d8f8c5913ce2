/*
 * STAND-IN for firebase-common-ktx, which is served only with newer Firebase than the pinned set:
 * the receiver object of the Kotlin extensions.
 */
package com.google.firebase.ktx

object Firebase
