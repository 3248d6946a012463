/*
 * Collects keyed log text in one static, insertion-ordered map shared by every caller. The map
 * itself is unsynchronized, so writers, toString and clear rely on callers holding the INSTANCE
 * lock.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Log text kept for the next network-location request, by key. Writers and the request take the
 * INSTANCE lock.
 */
public final class LogBuffer {
    public static final LogBuffer INSTANCE = new LogBuffer();
    public static final Map<String, String> entries = new LinkedHashMap<>();

    /** "key:value" entries joined by ';', or "" when empty. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : entries.entrySet()) {
            // The separator goes before every entry but the first: {a=1, b=2} gives "a:1;b:2".
            sb.append(sb.length() == 0 ? "" : ";").append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.toString();
    }

    public void clear() {
        entries.clear();
    }
}
