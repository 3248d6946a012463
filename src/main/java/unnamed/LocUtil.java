/*
 * Counts how often each int value is seen, per statistic name.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Counts values per statistic name: {@code stats.record(value, name)}. */
public final class LocUtil {
    public static final LocUtil stats = new LocUtil();
    /** name -> value -> count. */
    public final Map<String, Map<Integer, Integer>> counts = new ConcurrentHashMap<>();

    /**
     * synchronized makes the read-then-write update atomic across threads; with the concurrent
     * maps alone, two increments from 4 could both write 5.
     */
    public synchronized void record(int value, String name) {
        Map<Integer, Integer> values = counts.get(name);
        if (values == null) {
            values = new ConcurrentHashMap<>();
            counts.put(name, values);
        }
        Integer count = values.get(value);
        // The first sighting stores 1; recording 7 twice under one name leaves {7: 2}.
        values.put(value, count == null ? 1 : count + 1);
    }
}
