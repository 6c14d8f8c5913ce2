package co.selrania.android.serviceprovider.core;

/**
 * Marks a service that can be registered in and looked up from the {@link ServiceProvider}.
 */
public interface IService {
}
