/*
 * One shared store of flag values in a concurrent map, read through typed getters.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The location SDK's cloud feature flags: values by key, as the last config update put them.
 * A key with no value, or a value of another type, reads as the caller's default.
 */
public final class FeatureFlags {
    public static final FeatureFlags store = new FeatureFlags();
    public final Map<String, Object> values = new ConcurrentHashMap<>();

    /**
     * The argument order is (default, key), the reverse of getString. A stored 3.7 reads as 3
     * because intValue truncates, and a stored "5" reads as def.
     */
    public int getInt(int def, String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public String getString(String key, String def) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : def;
    }
}
