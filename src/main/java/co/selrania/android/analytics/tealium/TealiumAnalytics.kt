package co.selrania.android.analytics.tealium

import android.app.Application
import android.content.Context
import co.selrania.android.analytics.CoreTracker
import com.tealium.adidentifier.AdIdentifier
import com.tealium.core.CollectorFactory
import com.tealium.core.Collectors
import com.tealium.core.DispatcherFactory
import com.tealium.core.Dispatchers
import com.tealium.core.Environment
import com.tealium.core.LogLevel
import com.tealium.core.Logger
import com.tealium.core.ModuleFactory
import com.tealium.core.Modules
import com.tealium.core.Tealium
import com.tealium.core.TealiumConfig
import com.tealium.dispatcher.TealiumEvent
import com.tealium.dispatcher.TealiumView
import com.tealium.lifecycle.Lifecycle
import com.tealium.lifecycle.setAutoTrackingEnabled
import com.tealium.location.Location
import com.tealium.remotecommanddispatcher.RemoteCommands
import com.tealium.remotecommanddispatcher.remoteCommands
import com.tealium.remotecommands.RemoteCommand
import com.tealium.tagmanagementdispatcher.TagManagement

/**
 * Tracker backed by Tealium. Set account, profile, environment and instance through
 * setConfigProperty before load(). Every tracking call needs load() to have run, or the !! on
 * mTracker throws.
 */
class TealiumAnalytics(
  private val mContext: Context,
  private val mDebuggable: Boolean
) : CoreTracker() {

  companion object {
    const val TARGET = "tealium"

    private const val KEY_EVENT_TITLE = "event_title"
    private const val KEY_VIEW_TITLE = "view_title"
  }

  private var mTracker: Tealium? = null
  private var mInstanceName: String? = null
  private var mAccountName: String? = null
  private var mProfileName: String? = null
  private var mEnvironment: Environment? = null

  override fun setConfigProperty(key: String, value: Any) = when (key) {
    "account" -> {
      mAccountName = value.toString()
    }
    "profile" -> {
      mProfileName = value.toString()
    }
    "instance" -> {
      mInstanceName = value.toString()
    }
    "environment" -> {
      // Throws ClassCastException unless the value is a Tealium Environment.
      mEnvironment = value as Environment
    }
    else -> Unit // ignore
  }

  override fun isLoaded() = mTracker != null

  override fun load() {
    // Define the Collectors, Dispatchers and Modules you
    // wish to use for this instance.
    val collectors = hashSetOf<CollectorFactory>().apply {
      add(Collectors.Location)
    }

    val dispatchers = hashSetOf<DispatcherFactory>().apply {
      add(Dispatchers.TagManagement)
      add(Dispatchers.RemoteCommands)
    }

    val modules = hashSetOf<ModuleFactory>().apply {
      add(Modules.AdIdentifier)
      add(Lifecycle)
    }

    // Create the Tealium configuration with desired Collectors, Dispatchers and Modules
    val config =
      TealiumConfig(
        mContext.applicationContext as Application,
        mAccountName!!,
        mProfileName!!,
        mEnvironment!!,
        null,
        collectors,
        dispatchers,
        modules
      )
    // The instance name is also used as the data source id.
    config.dataSourceId = mInstanceName
    config.logLevel = if (mDebuggable) LogLevel.DEV else LogLevel.PROD
    config.setAutoTrackingEnabled(true)

    // The callback runs with the created instance. The safe call skips registration when
    // remoteCommands yields null.
    mTracker = Tealium.create(mInstanceName!!, config) {
      remoteCommands?.add(localJsonCommand)
    }
  }

  /**
   * Adds an extra parameter that holds the hashed application specific user id. This parameter will be attached automatically to every call.
   *
   * @param hashedUserId an optional hashed user id.
   * @return this
   */
  override fun setHashedUserId(hashedUserId: String?): TealiumAnalytics {
    if (hashedUserId != null) {
      // Stays in the data layer and is sent with every later call until it is removed by passing
      // null.
      mTracker!!.dataLayer.putString("hasheduserid", hashedUserId)
    } else {
      mTracker!!.dataLayer.remove("hasheduserid")
    }
    return this
  }

  /**
   * Adds the current language as a tag and will be attached automatically to every call.
   *
   * @param lang an optional string representing the language.
   * @return this
   */
  fun setLanguage(lang: String?): TealiumAnalytics {
    if (lang != null) {
      mTracker!!.dataLayer.putString("language", lang)
    } else {
      mTracker!!.dataLayer.remove("language")
    }
    return this
  }

  /**
   * Add a global tracking variable that should be added to every event/screen view.
   *
   * @param key   of the environment variable
   * @param value of the environment variable
   */
  override fun setVariable(key: String, value: Any) {
    if (isLoggingEnabled()) {
      log(
        TARGET,
        Type.ENVIRONMENT,
        mutableMapOf<String, String>().apply { put(key, value.toString()) })
    }

    // Stored as a string whatever the value's type, e.g. 3 becomes "3".
    mTracker!!.dataLayer.putString(key, value.toString())
  }

  override fun track(@Type type: String, properties: Map<String, String>?) {
    if (isLoggingEnabled()) {
      // This copy is only logged. Data layer entries get a "cd " key prefix so they stand apart
      // from the call's own properties, and the sent properties are unchanged.
      val trackedProperties = properties?.toMutableMap() ?: mutableMapOf()
      mTracker!!.dataLayer.all().forEach {
        trackedProperties["cd ${it.key}"] = it.value.toString()
      }

      log(
        TARGET,
        type,
        trackedProperties
      )
    }

    // Any other type, including ENVIRONMENT, is logged but never sent.
    when (type) {
      Type.EVENT -> {
        // Without an event_title entry, the event is sent with an empty name.
        if (properties == null || !properties.containsKey(KEY_EVENT_TITLE)) {
          mTracker!!.track(
            TealiumEvent("", properties)
          )
        } else {
          // send event
          val name = properties[KEY_EVENT_TITLE]

          mTracker!!.track(
            TealiumEvent(name ?: "", properties)
          )
        }
      }
      Type.VIEW -> {
        if (properties == null || !properties.containsKey(KEY_VIEW_TITLE)) {
          mTracker!!.track(
            TealiumView("", properties)
          )
        } else {
          val viewName = properties[KEY_VIEW_TITLE]

          // Cannot be null: containsKey passed above and the map's values are non-null.
          mTracker!!.track(
            TealiumView(viewName!!, properties)
          )
        }
      }
    }
  }

  /**
   * Non-fatal errors are not reported to Tealium.
   */
  override fun trackNonFatal(throwable: Throwable) = Unit

  /**
   * Custom RemoteCommand that will be registered with the RemoteCommands Dispatcher.
   *
   * When triggered, it will log the request payload of the response to Logcat which will include any
   * data that was sent in the originating command.
   */
  val localJsonCommand = object : RemoteCommand(
    "localJsonCommand",
    "testingRCs"
  ) {
    override fun onInvoke(response: RemoteCommand.Response) {
      Logger.dev(
        "TealiumAnalytics",
        "ResponsePayload for local JSON RemoteCommand "
            + response.requestPayload
      )
    }
  }

  /**
   * Holds the accepted type strings and is used as an annotation on String parameters.
   */
  annotation class Type {
    companion object {
      const val EVENT = "event"
      const val VIEW = "view"
      const val ENVIRONMENT = "environment"
    }
  }

}
