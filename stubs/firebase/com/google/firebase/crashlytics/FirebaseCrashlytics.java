// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which does not run
// with the pinned Firebase set: every served version needs a newer firebase-common and
// play-services-basement, and its start needs a build id written by the Gradle plugin. Only the
// members the app calls; exceptions and keys go to logcat instead of a crash report.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    private final Map<String, String> mKeys = new LinkedHashMap<>();
    private boolean mCollectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    public synchronized void recordException(Throwable throwable) {
        if (mCollectionEnabled) {
            Log.e(TAG, "non-fatal " + mKeys, throwable);
        }
    }

    public synchronized void setCustomKey(String key, String value) {
        mKeys.put(key, value);
    }
}
