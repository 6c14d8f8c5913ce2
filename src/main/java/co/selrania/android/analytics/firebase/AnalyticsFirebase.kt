package co.selrania.android.analytics.firebase

import android.content.Context
import android.os.Bundle
import android.util.Log
import co.selrania.android.analytics.CoreTracker
import co.selrania.android.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Tracker backed by Firebase Analytics. Every tracked type is logged as one event: its name is the
 * "event_name" property, or the type itself when there is none (so screens are "screen" events
 * with their screen_name), and the other properties become its parameters. Names and parameters
 * are corrected to Firebase's limits first; an event whose name corrects to nothing is dropped, as
 * is anything tracked before load().
 */
class AnalyticsFirebase(
  private val mContext: Context,
  private val mDebuggable: Boolean
) : CoreTracker() {

  companion object {
    const val TARGET = "firebase"

    private const val KEY_EVENT_NAME = "event_name"
  }

  private var mAnalytics: FirebaseAnalytics? = null

  override fun load() {
    mAnalytics = FirebaseAnalytics.getInstance(mContext.applicationContext)
  }

  override fun isLoaded() = mAnalytics != null

  override fun track(type: String, properties: Map<String, String>?) {
    if (isLoggingEnabled()) {
      log(TARGET, type, properties ?: emptyMap())
    }
    val analytics = mAnalytics ?: return

    val eventName = FirebaseAnalyticsLimitationsUtil.correctEventName(properties?.get(KEY_EVENT_NAME) ?: type) ?: return
    // Callers may put null values (e.g. a missing id): those parameters are left out.
    val parameters = FirebaseAnalyticsLimitationsUtil.correctParameters(
      properties?.filter { it.key != KEY_EVENT_NAME && (it.value as String?) != null })

    val bundle = Bundle()
    parameters?.forEach { bundle.putString(it.key, it.value) }
    if (mDebuggable) {
      Log.d(TARGET, "$eventName $parameters")
    }
    analytics.logEvent(eventName, bundle)
  }

  override fun setHashedUserId(hashedUserId: String?): Tracker {
    mAnalytics?.setUserId(hashedUserId)
    return this
  }

  /**
   * Variables become user properties, stored as strings (3 becomes "3").
   */
  override fun setVariable(key: String, value: Any) {
    mAnalytics?.setUserProperty(key, value.toString())
  }
}
