/*
 * Sends each LoggingService call to every added service in turn, so one registered logger can
 * write to several outputs.
 */
package co.selrania.android.serviceprovider.core.logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes every call on to each added logging service, in the order they were added.
 */
public class ListLoggingService implements LoggingService {

    /**
     * Copy-on-write lets add run while another thread is logging: each loop walks a snapshot, so a
     * service added mid-loop gets only later calls, and the loop throws no
     * ConcurrentModificationException.
     */
    private final List<LoggingService> mServices = new CopyOnWriteArrayList<>();

    /**
     * Duplicates are kept, so adding the same service twice makes it log each message twice. With
     * no services added, every overload does nothing.
     */
    public void add(LoggingService service) {
        mServices.add(service);
    }

    @Override
    public void log(String message) {
        for (LoggingService service : mServices) {
            service.log(message);
        }
    }

    @Override
    public void log(String tag, String message) {
        for (LoggingService service : mServices) {
            service.log(tag, message);
        }
    }

    @Override
    public void log(Object source, String message) {
        for (LoggingService service : mServices) {
            service.log(source, message);
        }
    }

    @Override
    public void log(Object source, Throwable throwable) {
        for (LoggingService service : mServices) {
            service.log(source, throwable);
        }
    }

    @Override
    public void log(Throwable throwable) {
        for (LoggingService service : mServices) {
            service.log(throwable);
        }
    }

    @Override
    public void log(int level, String message) {
        for (LoggingService service : mServices) {
            service.log(level, message);
        }
    }
}
