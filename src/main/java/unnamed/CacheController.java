package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a cached value in store under "cache" and its loaded copy in cache.
 */
public final class CacheController {
    public final Map<String, String> store = new HashMap<>();
    public String cache;

    /** Loads the cached value from store again (null once removed). */
    public void reload() {
        cache = store.get("cache");
    }
}
