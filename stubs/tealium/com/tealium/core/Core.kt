/*
 * STAND-IN for the Tealium SDK, which no registry here serves: an analytics service is not
 * rebuilt. It keeps the data layer and the dispatches it was asked to send, and sends nothing.
 */
package com.tealium.core

import android.app.Application
import android.util.Log
import com.tealium.dispatcher.Dispatch

enum class Environment { DEV, QA, PROD }

enum class LogLevel { DEV, QA, PROD, SILENT }

object Logger {
    fun dev(tag: String, message: String) {
        Log.d(tag, message)
    }
}

interface CollectorFactory
interface DispatcherFactory
interface ModuleFactory

object Collectors
object Dispatchers
object Modules

class TealiumConfig(
    val application: Application,
    val accountName: String,
    val profileName: String,
    val environment: Environment,
    var dataSourceId: String? = null,
    val collectors: MutableSet<CollectorFactory> = mutableSetOf(),
    val dispatchers: MutableSet<DispatcherFactory> = mutableSetOf(),
    val modules: MutableSet<ModuleFactory> = mutableSetOf()
) {
    var logLevel: LogLevel = LogLevel.PROD
    val options = mutableMapOf<String, Any>()
}

class DataLayer {
    private val values = LinkedHashMap<String, Any>()

    fun putString(key: String, value: String) {
        values[key] = value
    }

    fun remove(key: String) {
        values.remove(key)
    }

    fun all(): Map<String, Any> = LinkedHashMap(values)
}

class Tealium private constructor(val key: String, val config: TealiumConfig) {

    val dataLayer = DataLayer()

    /** What track() was given, with the data layer merged in, oldest first. */
    val dispatched = mutableListOf<Dispatch>()

    fun track(dispatch: Dispatch) {
        dispatch.addAll(dataLayer.all())
        dispatched.add(dispatch)
    }

    companion object {
        fun create(name: String, config: TealiumConfig, onReady: (Tealium.() -> Unit)? = null): Tealium =
            Tealium(name, config).also { onReady?.invoke(it) }
    }
}
