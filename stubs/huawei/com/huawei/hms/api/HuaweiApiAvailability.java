/*
 * Stand-in for the Huawei SDK, which is not served by the package registry. Only the members the
 * code calls; Huawei Mobile Services are reported as unavailable, so the GMS path is taken.
 */
package com.huawei.hms.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class HuaweiApiAvailability {
    /** Result code for "HMS Core is not installed". */
    public static final int SERVICE_MISSING = 1;

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    private HuaweiApiAvailability() {
    }

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }

    /** No resolution dialog exists without HMS Core. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener onCancelListener) {
        return null;
    }
}
