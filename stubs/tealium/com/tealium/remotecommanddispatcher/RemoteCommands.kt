/*
 * STAND-IN for the Tealium SDK, which no registry here serves: an analytics service is not
 * rebuilt. It keeps the data layer and the dispatches it was asked to send, and sends nothing.
 */
package com.tealium.remotecommanddispatcher

import com.tealium.core.DispatcherFactory
import com.tealium.core.Dispatchers
import com.tealium.core.Tealium
import com.tealium.remotecommands.RemoteCommand
import java.util.WeakHashMap

object RemoteCommandsFactory : DispatcherFactory

val Dispatchers.RemoteCommands: DispatcherFactory
    get() = RemoteCommandsFactory

class RemoteCommandDispatcher {
    val commands = mutableListOf<RemoteCommand>()

    fun add(command: RemoteCommand) {
        commands.add(command)
    }
}

private val dispatchers = WeakHashMap<Tealium, RemoteCommandDispatcher>()

/** Null unless the instance was configured with the RemoteCommands dispatcher. */
val Tealium.remoteCommands: RemoteCommandDispatcher?
    get() = if (RemoteCommandsFactory in config.dispatchers) dispatchers.getOrPut(this) { RemoteCommandDispatcher() } else null
