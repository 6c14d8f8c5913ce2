/*
 * STAND-IN for the Tealium SDK, which no registry here serves: an analytics service is not
 * rebuilt. It keeps the data layer and the dispatches it was asked to send, and sends nothing.
 */
package com.tealium.tagmanagementdispatcher

import com.tealium.core.DispatcherFactory
import com.tealium.core.Dispatchers

object TagManagementFactory : DispatcherFactory

val Dispatchers.TagManagement: DispatcherFactory
    get() = TagManagementFactory
