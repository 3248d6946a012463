/*
 * Keeps the registry passed to either constructor; the one-argument form delegates with a null
 * creator.
 */
package unnamed;

/**
 * A WebView host API over the instance registry (Java object, geolocation callback, custom view
 * callback, and WebStorage).
 */
public final class ManagedApi {
    public final InstanceRegistry registry;

    public ManagedApi(InstanceRegistry registry) {
        this(registry, null);
    }

    public ManagedApi(InstanceRegistry registry, Object creator) {
        this.registry = registry;
    }
}
