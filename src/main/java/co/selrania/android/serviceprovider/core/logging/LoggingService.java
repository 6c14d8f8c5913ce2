/*
 * The logging contract implemented by FormattedLoggingService and ListLoggingService; its
 * overloads differ only in how the tag, level and message are supplied.
 */
package co.selrania.android.serviceprovider.core.logging;

import co.selrania.android.serviceprovider.core.IService;

public interface LoggingService extends IService {

    void log(String message);

    void log(String tag, String message);

    void log(Object source, String message);

    void log(Object source, Throwable throwable);

    void log(Throwable throwable);

    void log(int level, String message);
}
