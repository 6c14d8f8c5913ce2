package co.selrania.android.serviceprovider.firebase.crashlytics;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService;

/**
 * Crash logging on Firebase Crashlytics. Nothing is collected before start().
 */
public class FirebaseCrashlyticsService implements CrashLoggingService {

    private final Context mContext;

    public FirebaseCrashlyticsService(Context context) {
        mContext = context.getApplicationContext();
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
