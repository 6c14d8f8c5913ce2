/*
 * Sets up analytics for this app. The init block fills in framework, device and app parameters
 * from string resources, the default locale and the system display metrics. initializeTrackers
 * builds the tracker map keyed by service name. The two optional services get a real tracker only
 * when they are named in the analyticsServices resource, and a DummyTracker otherwise, so both
 * keys are always present; the data connector tracker is added every time. getConnectionStatus
 * turns network type names into ConnectionStatus values.
 */
package com.briterio.base.analytics

import android.content.Context
import android.content.res.Resources
import co.selrania.android.analytics.AnalyticsLogger
import co.selrania.android.analytics.firebase.AnalyticsFirebase
import co.selrania.android.analytics.tealium.TealiumAnalytics
import com.briterio.base.CoreApp
import com.briterio.base.R
import com.briterio.dataconnector.DataConnectorManager
import com.tealium.core.Environment
import java.util.Locale

class BriterioAnalyticsEnvironment(context: Context, debuggable: Boolean) : AnalyticsEnvironment(context, debuggable) {

  init {
    // Setup framework
    setFestivalCode(context.getString(R.string.googleAnalyticsDimension))
    setEventRouteIdentifier(context.getString(R.string.festivalRouteIdentifier))
    setEditionRouteIdentifier(context.getString(R.string.editionRouteIdentifier))

    // Setup device parameters
    setDeviceLanguageCode(Locale.getDefault().language)
    setDeviceType(deviceInfo)

    // Setup app parameters
    setLanguageCode(CoreApp.from(context).getCurrentLocale())
    val displayMetrics = Resources.getSystem().displayMetrics
    // Uses the system-wide display metrics in pixels, so a display 1080 wide and 2340 high gives
    // "1080x2340".
    setDeviceScreenResolution(displayMetrics.widthPixels.toString() + "x" + displayMetrics.heightPixels)
  }

  override fun initializeTrackers(context: Context, debuggable: Boolean, logger: AnalyticsLogger?) {

    // Reads a comma-separated list and trims and drops blank entries, so "firebase_1, ,x" becomes
    // [firebase_1, x]; an entry must match a tracker key exactly to enable it.
    val analyticsServices: List<String> = context.getString(R.string.analyticsServices)
      .split(",")
      .map { s: String -> s.trim() }
      .filter { it.isNotEmpty() }

    if (analyticsServices.contains("firebase_1")) {
      val firebaseAnalytics = AnalyticsFirebase(context, debuggable)
      firebaseAnalytics.setConfigProperty("account_track_screens_automatically", false)
      // logger must be non-null whenever this service is listed, or the !! throws.
      firebaseAnalytics.setLogger(logger!!)
      mTrackers["firebase_1"] = firebaseAnalytics
    } else mTrackers["firebase_1"] = DummyTracker()


    if (analyticsServices.contains("mdlbeast_tealium")) {
      val mdlBeastAnalytics = TealiumAnalytics(context, debuggable)
      mdlBeastAnalytics.setConfigProperty("account", "examplefest")
      mdlBeastAnalytics.setConfigProperty("profile", "examplefest-android")
      mdlBeastAnalytics.setConfigProperty("environment", Environment.PROD)
      mdlBeastAnalytics.setConfigProperty("instance", "TEALIUM_INSTANCE_PLACEHOLDER")
      mdlBeastAnalytics.setLogger(logger!!)
      mTrackers["mdlbeast_tealium"] = mdlBeastAnalytics
    } else mTrackers["mdlbeast_tealium"] = DummyTracker()

    mTrackers["briterio_1"] = DataConnectorManager.initialize(context)
  }

  /**
   * "UNKNOWN" counts as no connection, and any name not listed here is left to the superclass.
   */
  override fun getConnectionStatus(): ConnectionStatus = when (networkConnectivityName) {
    "NONE" -> ConnectionStatus.NONE
    "WIFI" -> ConnectionStatus.WIFI
    "3G" -> ConnectionStatus._3G
    "4G" -> ConnectionStatus._4G
    "5G" -> ConnectionStatus._5G
    "EDGE", "GPRS" -> ConnectionStatus.EDGE
    "UNKNOWN" -> ConnectionStatus.NONE
    else -> super.getConnectionStatus()
  }
}
