/*
 * Builds the analytics connectors that the app lists by name and passes each Tracker call on to
 * every connector that loaded. The constructor is private, so the only instance comes from the
 * companion's initialize; reading instance or calling get before that throws
 * UninitializedPropertyAccessException. During construction, each name is turned into an object
 * and then initialize runs on each connector. After that, track picks screen or event calls, and
 * setVariable and setConfigProperty write into each connector's userProperties map.
 */
package com.briterio.dataconnector

import android.content.Context
import co.selrania.android.analytics.AnalyticsLogger
import co.selrania.android.analytics.Tracker
import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService
import com.briterio.base.CoreApp
import kotlin.reflect.KClass

class DataConnectorManager private constructor(context: Context, isDebuggable: Boolean = false) : Tracker {

    // region Fields

    var dataConnectors = mutableListOf<DataConnector>()

    // endregion

    // region Constructors

    init {

        // Initialize all active connectors
        val appContent = CoreApp.from(context)
        for (connectorName in appContent.dataConnectors) {
            try {

                // Names are resolved by reflection in com.briterio.dataconnectors. Each class
                // needs a public no-argument constructor and must implement DataConnector.
                val connectorClass = Class.forName("com.briterio.dataconnectors.$connectorName")
                // A class that does not implement DataConnector fails this cast with
                // ClassCastException, and the handler below catches it like a lookup failure.
                dataConnectors.add(connectorClass.newInstance() as DataConnector)

            } catch (e: Exception) {
                // A failing name is logged and skipped, so the remaining names still load.
                ServiceProvider.get(CrashLoggingService::class.java).logException(e)
            }
        }

        // No try/catch surrounds this call, so an exception from any connector's initialize
        // escapes the constructor and initialize below.
        dataConnectors.forEach { connector ->
            connector.initialize(context)
        }
    }

    // endregion

    // region Tracker

    override fun setHashedUserId(hashedUserId: String?): Tracker {
        // Ignores the id and returns this for chaining.
        return this
    }

    override fun track(type: String, properties: Map<String, String>?) {

        // Calling track("click", mapOf("event_name" to "play")) sends trackEvent("play", ...) to
        // each connector. Calling track("click", null), or passing a map with no event_name, sends
        // nothing. A "screen" call with no screen_name uses "screen" as the name.
        when(type) {
            "screen" -> {

                // Screen, by the name the screen gives (e.g. "albums_view")
                dataConnectors.forEach { connector ->
                    connector.trackScreenName(properties?.get("screen_name") ?: type, properties)
                }

            } else -> {

                // Event
                properties?.get("event_name")?.let { eventName ->
                    dataConnectors.forEach { connector ->
                        connector.trackEvent(eventName, properties)
                    }
                }

            }
        }

    }

    override fun trackNonFatal(throwable: Throwable) {
    }

    override fun setVariable(key: String?, value: Any) {
        // A null key is dropped, and the same value object goes into every connector's map.
        key?.let {
            dataConnectors.forEach { connector ->
                connector.userProperties.put(it, value)
            }
        }
    }

    /**
     * The key is stored as its decimal string, so 5 and "5" write the same entry.
     */
    override fun setVariable(key: Int, value: Any) {
        dataConnectors.forEach { connector ->
            connector.userProperties.put(key.toString(), value)
        }
    }

    /**
     * A Float key becomes a string such as "1.5", and 1f becomes "1.0".
     */
    override fun setVariable(key: Float, value: Any) {
        dataConnectors.forEach { connector ->
            connector.userProperties.put(key.toString(), value)
        }
    }

    /**
     * Uses the same userProperties map as setVariable, so a config property and a variable with
     * the same key overwrite each other.
     */
    override fun setConfigProperty(key: String?, value: Any) {
        key?.let {
            dataConnectors.forEach { connector ->
                connector.userProperties.put(key.toString(), value)
            }
        }
    }

    override fun setConfigProperty(key: Int, value: Any) {
        dataConnectors.forEach { connector ->
            connector.userProperties.put(key.toString(), value)
        }
    }

    override fun setConfigProperty(key: Float, value: Any) {
        dataConnectors.forEach { connector ->
            connector.userProperties.put(key.toString(), value)
        }
    }

    override fun load() {
        // Not needed
    }

    /**
     * Always reports loaded, so callers never wait on load.
     */
    override fun isLoaded(): Boolean {
        // Not needed
        return true
    }

    override fun setLogger(logger: AnalyticsLogger) {
    }

    // endregion

    // region Helpers

    companion object {

        lateinit var instance: DataConnectorManager

        /** Initialize in your Application class */
        @JvmStatic fun initialize(context: Context): DataConnectorManager {

            // The first call wins, and later calls return the same instance whatever context they
            // pass.
            if (::instance.isInitialized.not()) {

                // Keeps the application context instead of the context passed in.
                instance = DataConnectorManager(context.applicationContext)
            }

            return instance
        }

        /** Get a specific data connector */
        fun <T : DataConnector> get(classType: KClass<T>): T {
            // Matches the exact class only, so a subclass never matches. If no such connector
            // loaded, first throws NoSuchElementException.
            return instance.dataConnectors.first { it::class == classType } as T
        }

    }

    // endregion
}
