/*
 * STAND-IN for the Tealium SDK, which no registry here serves: an analytics service is not
 * rebuilt. It keeps the data layer and the dispatches it was asked to send, and sends nothing.
 */
package com.tealium.lifecycle

import com.tealium.core.ModuleFactory
import com.tealium.core.TealiumConfig

object Lifecycle : ModuleFactory

fun TealiumConfig.setAutoTrackingEnabled(enabled: Boolean) {
    options["lifecycle_auto_tracking"] = enabled
}
