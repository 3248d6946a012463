/*
 * Keeps only the registry; the one-argument constructor passes a null PrefStore creator to the
 * other one.
 */
package unnamed;

/**
 * A WebView host API over the instance registry: CookieManager and WebSettings.
 */
public final class ManagerApi {
    public final InstanceRegistry registry;

    public ManagerApi(InstanceRegistry registry) {
        this(registry, null);
    }

    public ManagerApi(InstanceRegistry registry, PrefStore creator) {
        this.registry = registry;
    }
}
