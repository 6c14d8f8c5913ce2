package co.selrania.android.analytics;

import java.util.Map;

/**
 * Base of the trackers: holds the logger, and by default ignores non-fatals, variables and config
 * properties. Int and float keys are passed on as their string form, e.g. 3 as "3".
 */
public abstract class CoreTracker implements Tracker {

    private AnalyticsLogger mLogger;

    @Override
    public void setLogger(AnalyticsLogger logger) {
        mLogger = logger;
    }

    protected boolean isLoggingEnabled() {
        return mLogger != null;
    }

    protected void log(String target, String type, Map<String, String> properties) {
        if (mLogger != null) {
            mLogger.log(target, type, properties);
        }
    }

    @Override
    public void trackNonFatal(Throwable throwable) {
    }

    @Override
    public void setVariable(String key, Object value) {
    }

    @Override
    public void setVariable(int key, Object value) {
        setVariable(String.valueOf(key), value);
    }

    @Override
    public void setVariable(float key, Object value) {
        setVariable(String.valueOf(key), value);
    }

    @Override
    public void setConfigProperty(String key, Object value) {
    }

    @Override
    public void setConfigProperty(int key, Object value) {
        setConfigProperty(String.valueOf(key), value);
    }

    @Override
    public void setConfigProperty(float key, Object value) {
        setConfigProperty(String.valueOf(key), value);
    }
}
