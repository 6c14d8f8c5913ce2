/*
 * Stand-in for the Huawei SDK, which is not served by the package registry. Only the members the
 * code calls; Huawei Mobile Services are reported as unavailable, so the GMS path is taken.
 */
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {
    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    /** No agconnect-services.json is bundled: every value is empty. */
    public String getString(String path) {
        return "";
    }
}
