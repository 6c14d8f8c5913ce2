/*
 * Stand-in for the Huawei SDK, which is not served by the package registry. Only the members the
 * code calls; Huawei Mobile Services are reported as unavailable, so the GMS path is taken.
 */
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    /** Only reached in Huawei mode, which the stand-in availability check never selects. */
    public Task<Void> subscribe(String topic) {
        throw new UnsupportedOperationException("Huawei push is not available (SDK stand-in)");
    }

    public Task<Void> unsubscribe(String topic) {
        throw new UnsupportedOperationException("Huawei push is not available (SDK stand-in)");
    }
}
