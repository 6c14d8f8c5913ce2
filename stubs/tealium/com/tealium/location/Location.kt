/*
 * STAND-IN for the Tealium SDK, which no registry here serves: an analytics service is not
 * rebuilt. It keeps the data layer and the dispatches it was asked to send, and sends nothing.
 */
package com.tealium.location

import com.tealium.core.CollectorFactory
import com.tealium.core.Collectors

object LocationFactory : CollectorFactory

val Collectors.Location: CollectorFactory
    get() = LocationFactory
