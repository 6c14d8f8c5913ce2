/*
 * Declares the host-neutral operations each services backend supplies: reading the app id, making
 * services available, and building an error dialog.
 */
package co.selrania.android.mobileservices.core.support

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

interface IMobileServicesHelper {
    fun getAppId(context: Context): String
    fun makeServicesAvailable(activity: Activity)
    fun createErrorDialog(activity: Activity, errorCode: Int, requestCode: Int, onCancelListener: DialogInterface.OnCancelListener? = null): Dialog
}
