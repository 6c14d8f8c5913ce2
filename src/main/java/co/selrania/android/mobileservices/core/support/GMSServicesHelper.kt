/*
 * Implements the services helper contract on Google Play services: the app id comes from a string
 * resource, and availability prompts and error dialogs go to the GoogleApiAvailability singleton.
 */
package co.selrania.android.mobileservices.core.support

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import co.selrania.android.mobileservices.core.R
import com.google.android.gms.common.GoogleApiAvailability

object GMSServicesHelper : IMobileServicesHelper {
    override fun getAppId(context: Context): String {
        return context.getString(R.string.google_app_id)
    }

    override fun makeServicesAvailable(activity: Activity) {
        // The library may show UI to install or update Play services; the Task it returns is not
        // observed here.
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity)
    }

    override fun createErrorDialog(activity: Activity, errorCode: Int, requestCode: Int, onCancelListener: DialogInterface.OnCancelListener?): Dialog {
        return GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, requestCode, onCancelListener)
    }
}
