package co.selrania.android.serviceprovider.firebase.crashlytics;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService;

/**
 * Crash logging on Firebase Crashlytics. Nothing is collected before start().
 */
public class FirebaseCrashlyticsService implements CrashLoggingService {

    /**
     * @param context the app's context; Crashlytics finds the Firebase app on its own
     */
    public FirebaseCrashlyticsService(Context context) {
    }

    @Override
    public void start() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    @Override
    public void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    @Override
    public void set(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }
}
