/*
 * STAND-IN for the Tealium SDK, which no registry here serves: an analytics service is not
 * rebuilt. It keeps the data layer and the dispatches it was asked to send, and sends nothing.
 */
package com.tealium.adidentifier

import com.tealium.core.ModuleFactory
import com.tealium.core.Modules

object AdIdentifierFactory : ModuleFactory

val Modules.AdIdentifier: ModuleFactory
    get() = AdIdentifierFactory
