package co.selrania.android.analytics;

import java.util.Map;

/**
 * One analytics back end. Events and screens go through track(type, properties); variables are
 * attached to every later call, config properties set the tracker up before load().
 */
public interface Tracker {

    void load();

    boolean isLoaded();

    void track(String type, Map<String, String> properties);

    void trackNonFatal(Throwable throwable);

    Tracker setHashedUserId(String hashedUserId);

    void setVariable(String key, Object value);

    void setVariable(int key, Object value);

    void setVariable(float key, Object value);

    void setConfigProperty(String key, Object value);

    void setConfigProperty(int key, Object value);

    void setConfigProperty(float key, Object value);

    void setLogger(AnalyticsLogger logger);
}
