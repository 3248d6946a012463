/*
 * Builds insertion-ordered maps sized by mapCapacity so the given pairs fit without resizing.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map helpers (Kotlin's MapsKt).
 */
public final class MapUtil {
    /** An insertion-ordered map of the pairs; a later pair replaces an earlier one with its key. */
    public static Map mapOf(KeyValuePair... pairs) {
        LinkedHashMap map = new LinkedHashMap<>(mapCapacity(pairs.length));
        for (KeyValuePair pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }

    /** The initial capacity of a hash map that holds the given number of entries without a rehash. */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        // Small sizes use size + 1, so 2 gives 3.
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            // Larger sizes are divided by the default 0.75 load factor plus one: 12 entries give
            // (int)(16.0 + 1.0) = 17.
            return (int) (expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }
}
