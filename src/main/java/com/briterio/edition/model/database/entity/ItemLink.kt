/*
 * Describes a link target and turns it into Android navigation. The link_type string maps to an
 * ActionType, and both getIntent and executeAction switch on it. getIntent only builds an Intent.
 * executeAction starts the navigation: internal links go through CoreApp, browser links go to
 * Custom Tabs or a plain view intent, web links go to an in-app web view, and external apps go
 * through a chain of fallbacks. The nested Serializer stores the whole object as JSON text through
 * the Api's Gson instance, and launch failures are logged to the crash logging service rather than
 * thrown.
 */
package com.briterio.edition.model.database.entity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.orm.serializer.core.SerializableTextFieldType
import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService
import com.briterio.base.CoreApp
import com.briterio.base.R
import com.briterio.base.model.api.Api
import com.briterio.base.tabs.MainActivity
import com.briterio.webview.view.WebviewActivity
import com.briterio.webview.view.WebviewFragment

data class ItemLink(
    var link_type: String?,
    var url: String? = null,
    @JvmField var internal_url: String? = null,
    var android_app_url: String? = null,
    var android_app_id: String? = null,
    var android_app_fallback_url: String? = null,
) {

    /**
     * A null or unrecognised link_type yields null, which makes getIntent return null and
     * executeAction do nothing; for example "browser_link" maps to BrowserLink.
     */
    val actionType: ActionType?
        get() = when (link_type) {
            "link" -> ActionType.Link
            "browser_link" -> ActionType.BrowserLink
            "external_app" -> ActionType.ExternalApp
            "internal_link" -> ActionType.InternalLink
            else -> null
        }

    /**
     * Lets the ORM keep an ItemLink as a single JSON text value; canSerialize accepts only the
     * exact ItemLink class, not subclasses.
     */
    class Serializer : SerializableTextFieldType<ItemLink>() {
        override fun canSerialize(clazz: Class<*>): Boolean
            = ItemLink::class.java == clazz

        /**
         * The safe cast means any non-ItemLink argument reaches Gson as null.
         */
        override fun serialize(obj: Any?): String? =
            Api.getGson().toJson(obj as? ItemLink)

        /**
         * Gson returns null for a null value, so a missing column gives a null ItemLink.
         */
        override fun deserialize(value: String?): ItemLink? =
            Api.getGson().fromJson(value, ItemLink::class.java)
    }

    enum class ActionType {
        Link,
        BrowserLink,
        ExternalApp,
        InternalLink
    }

    /**
     * ExternalApp falls into the null branch with unknown types, so only executeAction can open
     * it; Link here always targets WebviewActivity, even on HMS hosts where executeAction uses the
     * browser.
     */
    fun getIntent(context: Context): Intent? = when (actionType) {
        ActionType.InternalLink -> Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(internal_url) }
        ActionType.BrowserLink -> getOpenInBrowserIntent(context)
        ActionType.Link -> Intent(context, WebviewActivity::class.java).also { it.data = Uri.parse(url) }
        else -> null
    }

    /**
     * title is used only for internal links, where it becomes the nav_title query parameter. The
     * outer try logs any exception a branch lets escape, so this method never throws an Exception
     * to its caller.
     */
    fun executeAction(context: Context, title: String? = null) {
        try {
            when (actionType) {
                ActionType.InternalLink -> {
                    val uri = Uri.parse(internal_url)
                    CoreApp
                        .from(context)
                        .open(
                            context,
                            title?.let {
                                uri.buildUpon()
                                    .appendQueryParameter("nav_title", title)
                                    .build()
                            } ?: uri
                        )
                }

                ActionType.BrowserLink -> openInBrowser(context)

                ActionType.Link -> {
                    // On Huawei HMS hosts a web link takes the external browser path instead of
                    // the in-app web view.
                    if (MSCore.servicesHostMode == MSHostMode.HUAWEI_HMS) {
                        openInBrowser(context)
                    }
                    else {
                        openInWebView(context)
                    }
                }

                // Tries these in order: app_url restricted to the app's package, the same URL for
                // any handler, the app's launcher or its store page, and then the fallback
                // website. The launched flag stops the chain at the first startActivity that does
                // not throw.
                ActionType.ExternalApp -> {
                    var fallback: Intent? = null
                    var launched = false
                    val appUrl = android_app_url
                    val appId = android_app_id

                    // First, try to launch the app using the appUrl
                    if (appUrl != null && appId != null) {
                        // Create an intent for the appUrl
                        val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse(appUrl))
                        // Restrict the intent to the app's package
                        appIntent.setPackage(appId)

                        // startActivity throws when no activity in that package handles the URL;
                        // the failure is logged and the next step runs.
                        try {
                            context.startActivity(appIntent)
                            launched = true
                        } catch (ex: Exception) {
                            ServiceProvider.get(CrashLoggingService::class.java).logException(ex)
                        }
                    }

                    // If the app could not be launched, try the appUrl
                    if (!launched && appUrl != null) {
                        // Create an intent for the same URL without a package
                        val genericUrlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(appUrl))

                        // When android_app_id is null this is the first attempt, because the
                        // package-restricted step needs both values.
                        try {
                            context.startActivity(genericUrlIntent)
                            launched = true
                        } catch (ex: Exception) {
                            ServiceProvider.get(CrashLoggingService::class.java).logException(ex)
                        }
                    }

                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity, which leads to the store URI.
                    if (!launched && appId != null) {
                        // Create an app intent for the second fallback
                        fallback = context.packageManager.getLaunchIntentForPackage(appId)

                        // If the app can't be launched, try the store
                        if (fallback == null) {
                            fallback = Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse("market://details?id=$appId")
                            }
                        }
                    }

                    // If nothing was launched yet, start the app or store intent,
                    // or the fallback website if there is none
                    if (!launched) {
                        // Reached only when android_app_id is null, because otherwise the block
                        // above always sets fallback.
                        if (fallback == null) {
                            fallback = Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse(android_app_fallback_url)
                            }
                        }

                        // A failure at this last step is only logged, because no later step could
                        // use launched.
                        try {
                            context.startActivity(fallback)
                        } catch (ex: Exception) {
                            ServiceProvider.get(CrashLoggingService::class.java).logException(ex)
                        }
                    }
                }

                else -> {
                }
            }
        } catch (ex: Exception) {
            // Just log failures.
            ServiceProvider.get(CrashLoggingService::class.java).logException(ex)
        }
    }

    /**
     * The fragment and its URL bundle are used only when the context is MainActivity; otherwise a
     * WebviewActivity gets the URL as intent data.
     */
    private fun openInWebView(context: Context) {
        val fragment = WebviewFragment()

        val b = Bundle()
        b.putString("WebviewFragment.URL", url)
        fragment.arguments = b

        if (context is MainActivity) {
            // Open the fragment in the current context
            context.open(fragment, Uri.parse(url))
        } else {
            // Create a new activity
            val i = Intent(context, WebviewActivity::class.java)
            i.data = Uri.parse(url)
            context.startActivity(i)
        }
    }

    private fun openInBrowser(context: Context) {
        // HMS hosts get a plain view intent resolved by any app that handles the URL. Other hosts
        // get a Custom Tab tinted with the brand colour that shows the page title.
        if (MSCore.servicesHostMode == MSHostMode.HUAWEI_HMS) {
            // Open the URL with a plain view intent
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(browserIntent)
        }
        else {
            val intentBuilder = CustomTabsIntent.Builder()
            intentBuilder.setToolbarColor(ContextCompat.getColor(context, R.color.main_brand_color))
            intentBuilder.setShowTitle(true)

            val customTabsIntent = intentBuilder.build()
            customTabsIntent.launchUrl(context, Uri.parse(url))
        }
    }

    /**
     * Unlike openInBrowser, this only builds the intent and never uses Custom Tabs or the context;
     * the browsable category restricts resolution to activities that accept links opened from a
     * browser.
     */
    private fun getOpenInBrowserIntent(context: Context?): Intent {
        // Browsable view intent for the URL
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
        return browserIntent
    }
}
