/*
 * Subclasses supply only the three-argument log, and every interface overload maps onto it.
 * Messages pass through String.valueOf, so a null message prints as "null".
 */
package co.selrania.android.serviceprovider.core.logging;

import android.util.Log;

/**
 * Turns every overload into one (level, tag, message) call: the tag is the source's simple class
 * name, throwables are logged with their stack trace at error level.
 */
public abstract class FormattedLoggingService implements LoggingService {

    /**
     * The tag for the overloads that take no source, and for a null source.
     */
    private static final String DEFAULT_TAG = "App";

    protected abstract void log(int level, String tag, String message);

    @Override
    public void log(String message) {
        log(Log.DEBUG, DEFAULT_TAG, String.valueOf(message));
    }

    @Override
    public void log(String tag, String message) {
        log(Log.DEBUG, tag, String.valueOf(message));
    }

    @Override
    public void log(Object source, String message) {
        log(Log.DEBUG, tagOf(source), String.valueOf(message));
    }

    @Override
    public void log(Object source, Throwable throwable) {
        log(Log.ERROR, tagOf(source), Log.getStackTraceString(throwable));
    }

    @Override
    public void log(Throwable throwable) {
        log(Log.ERROR, DEFAULT_TAG, Log.getStackTraceString(throwable));
    }

    @Override
    public void log(int level, String message) {
        log(level, DEFAULT_TAG, String.valueOf(message));
    }

    /**
     * Accepts an instance or a Class, so passing an activity or its class gives the same
     * simple-name tag. An anonymous class has an empty simple name, so it falls back to the full
     * binary name.
     */
    private static String tagOf(Object source) {
        if (source == null) {
            return DEFAULT_TAG;
        }
        Class<?> type = source instanceof Class ? (Class<?>) source : source.getClass();
        String name = type.getSimpleName();
        return name.isEmpty() ? type.getName() : name;
    }
}
