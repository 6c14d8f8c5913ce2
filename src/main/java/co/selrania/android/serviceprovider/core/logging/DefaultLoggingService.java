package co.selrania.android.serviceprovider.core.logging;

import android.util.Log;

/**
 * Prints to logcat. In debug mode every message is printed; otherwise only warnings and errors
 * (which is where throwables are logged).
 */
public class DefaultLoggingService extends FormattedLoggingService {

    private final boolean mDebug;

    public DefaultLoggingService(boolean debug) {
        mDebug = debug;
    }

    @Override
    protected void log(int level, String tag, String message) {
        if (mDebug || level >= Log.WARN) {
            Log.println(level, tag, message);
        }
    }
}
