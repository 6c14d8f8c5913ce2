package co.selrania.android.serviceprovider.core.crashlogging;

import co.selrania.android.serviceprovider.core.IService;

/**
 * Reports handled exceptions and custom keys to a crash reporter.
 */
public interface CrashLoggingService extends IService {

    void start();

    void logException(Throwable throwable);

    void set(String key, String value);
}
