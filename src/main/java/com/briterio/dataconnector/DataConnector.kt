package com.briterio.dataconnector

import android.content.Context
import android.net.Uri
import android.os.Bundle

/**
 * A partner integration that the build lists in BuildConfig.DATA_CONNECTORS: it receives the
 * app's analytics, user properties and lifecycle, and may handle deep links.
 */
interface DataConnector {

    val userProperties: MutableMap<String, Any>

    fun initialize(context: Context)

    fun trackScreenName(screenName: String, properties: Map<String, String>?)

    fun trackEvent(eventName: String, properties: Map<String, String>?)

    fun onAppLaunched()

    fun onAppEnterForeground()

    fun onAppLeaveForeground()

    fun requireSync()

    fun canHandleDeepLink(context: Context, uri: Uri, extras: Bundle?): Boolean
}
