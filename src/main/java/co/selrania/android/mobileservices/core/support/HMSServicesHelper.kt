/*
 * Implements the services helper contract on Huawei services: the app id comes from AppGallery
 * Connect config, and error dialogs come from HuaweiApiAvailability.
 */
package co.selrania.android.mobileservices.core.support

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.api.HuaweiApiAvailability

object HMSServicesHelper : IMobileServicesHelper {

    /**
     * Key into the AppGallery Connect configuration that holds the application id.
     */
    private const val AG_APP_ID = "client/app_id"

    override fun getAppId(context: Context): String {
        return AGConnectServicesConfig.fromContext(context).getString(AG_APP_ID)
    }

    /**
     * Left empty, so callers can invoke it without first checking which host is active.
     */
    override fun makeServicesAvailable(activity: Activity) {
        // no action needed
    }

    override fun createErrorDialog(activity: Activity, errorCode: Int, requestCode: Int, onCancelListener: DialogInterface.OnCancelListener?): Dialog {
        return HuaweiApiAvailability.getInstance().getErrorDialog(activity, errorCode, requestCode, onCancelListener)
    }

}
