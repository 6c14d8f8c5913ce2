package co.selrania.android.serviceprovider.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A static service locator: one instance per service type, registered at application start.
 */
public final class ServiceProvider {

    private static final ConcurrentHashMap<Class<?>, Object> sServices = new ConcurrentHashMap<>();

    private ServiceProvider() {
    }

    public static <T> void register(Class<T> type, T service) {
        sServices.put(type, service);
    }

    /**
     * Returns the service registered for the type, or null when none is.
     */
    public static <T extends IService> T get(Class<T> type) {
        return type.cast(sServices.get(type));
    }
}
