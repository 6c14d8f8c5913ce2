package co.selrania.android.analytics;

import java.util.Map;

/**
 * Receives a copy of what a tracker sends, e.g. to show it in a debug screen or in logcat.
 */
public interface AnalyticsLogger {

    void log(String target, String type, Map<String, String> properties);
}
