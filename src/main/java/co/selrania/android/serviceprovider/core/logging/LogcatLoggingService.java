/*
 * Sends log messages to logcat, first turning the incoming level into a logcat priority and then
 * dropping any message whose level is below the threshold given at construction, which defaults to
 * Log.DEBUG. Messages longer than 4000 characters are printed as consecutive chunks, because a
 * single logcat entry is cut off beyond roughly that size.
 */
package co.selrania.android.serviceprovider.core.logging;

import android.util.Log;

public class LogcatLoggingService extends FormattedLoggingService {

    private static final int PRINT_STRING_LIMIT_LENGTH = 4000;
    private int mLoggingLevel = Log.DEBUG;

    public LogcatLoggingService() {
    }

    public LogcatLoggingService(int loggingLevel) {
        mLoggingLevel = loggingLevel;
    }

    @Override
    protected void log(int level, String tag, String message) {
        // Map the logging level onto a logcat priority
        int priority;
        switch (level) {
            case 2:
                priority = Log.DEBUG;
                break;
            case 3:
                priority = Log.VERBOSE;
                break;
            default:
                priority = Log.ERROR;
                break;
        }
        // The threshold is checked against the raw incoming level, not the mapped priority. With
        // the default threshold of Log.DEBUG (3), level 2 is dropped and level 3 is printed as
        // VERBOSE.
        if (level >= mLoggingLevel) {
            if (message.length() > PRINT_STRING_LIMIT_LENGTH) {
                logLongString(priority, tag, message);
            } else {
                Log.println(priority, tag, message);
            }
        }
    }

    private void logLongString(int level, String tag, String message) {
        int i = 0;
        // The loop runs length/4000 + 1 times. For 9000 characters that is 3 chunks: [0,4000),
        // [4000,8000) and [8000,9000). For exactly 8000 characters the third chunk is the empty
        // substring(8000, 8000).
        while (i <= (message.length() / PRINT_STRING_LIMIT_LENGTH)) {
            int start = i * PRINT_STRING_LIMIT_LENGTH;
            int end = (i+1) * PRINT_STRING_LIMIT_LENGTH;
            end = end > message.length() ? message.length() : end;
            Log.println(level, tag, message.substring(start, end));
            i++;
        }
    }

}
