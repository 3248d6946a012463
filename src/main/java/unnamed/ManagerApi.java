package unnamed;

/**
 * A WebView host API over the instance registry: CookieManager, and WebSettings with its creator.
 */
public final class ManagerApi {
    public final InstanceRegistry registry;
    public final PrefStore creator;

    public ManagerApi(InstanceRegistry registry) {
        this(registry, null);
    }

    public ManagerApi(InstanceRegistry registry, PrefStore creator) {
        this.registry = registry;
        this.creator = creator;
    }
}
