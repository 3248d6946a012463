/*
 * Keeps a running count for each event name in a concurrent map.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Counts named events of the SDK. */
public final class EventCounter {
    public static final Map<String, Integer> counts = new ConcurrentHashMap<>();

    /**
     * Synchronized so two calls cannot read the same old value; the first call for a name stores
     * 1, the next stores 2.
     */
    public static synchronized void count(String name) {
        Integer count = counts.get(name);
        counts.put(name, count == null ? 1 : count + 1);
    }
}
