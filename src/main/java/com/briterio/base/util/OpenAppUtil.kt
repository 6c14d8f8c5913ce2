package com.briterio.base.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens a link in the app with the given package; without that app, its store page.
 */
object OpenAppUtil {

    @JvmStatic
    fun openApp(context: Context, packageName: String, uri: String) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start the
        // activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            try {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (ignored: ActivityNotFoundException) {
            }
        }
    }
}
