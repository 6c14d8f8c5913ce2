/*
 * Opens the device's SMS composer with optional recipients and text, and tells whether the device
 * can send SMS. The three short overloads pass null for whatever they omit, and the four-argument
 * method leaves out anything that is null.
 */
package co.selrania.android.contacts.sms;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

public class SmsUtils {

    public static void openSmsComposer(Context context) {
        openSmsComposer(context, null, null);
    }

    public static void openSmsComposer(Context context, String text) {
        openSmsComposer(context, null, text);
    }

    public static void openSmsComposer(Context context, List<String> recipients) {
        openSmsComposer(context, recipients, null);
    }

    public static void openSmsComposer(Context context, List<String> recipients, String text) {
        // Recipients become a comma-separated sms: URI; with null, the URI is just "sms:".
        Uri uri = Uri.parse("sms:" + (recipients != null ? TextUtils.join(",", recipients) : ""));
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        if (text != null) {
            intent.putExtra("sms_body", text);
        }

        // Throws ActivityNotFoundException when no installed app handles the sms: URI.
        context.startActivity(intent);
    }

    public static boolean isAbleToSendSMS(Context context) {
        // Devices without the telephony feature answer false before TelephonyManager is queried;
        // all others answer true for any phone type except PHONE_TYPE_NONE.
        boolean isAble = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

        if (!isAble)
            return false;

        // still, this is a telephony-device (no tablet or something), so it
        // might have a sim card / no phone OS is installed

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int mode = tm.getPhoneType();

        return (mode != TelephonyManager.PHONE_TYPE_NONE);
    }

}
