/*
 * Stand-in for the Huawei SDK, which is not served by the package registry. Only the members the
 * code calls; Huawei Mobile Services are reported as unavailable, so the GMS path is taken.
 */
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** Without HMS Core there is no push token. */
    public String getToken(String appId, String scope) {
        return null;
    }
}
