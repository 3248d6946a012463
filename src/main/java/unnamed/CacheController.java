/*
 * Holds a string-to-string HashMap with no locking, which callers read and write directly.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a cached value in store under "cache".
 */
public final class CacheController {
    public final Map<String, String> store = new HashMap<>();

    public void reload() {
    }
}
