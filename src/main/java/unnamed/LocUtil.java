package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Counts values per statistic name: {@code stats.record(value, name)}. */
public final class LocUtil {
    public static final LocUtil stats = new LocUtil();
    /** name -> value -> count. */
    public final Map<String, Map<Integer, Integer>> counts = new ConcurrentHashMap<>();

    public void record(int value, String name) {
        counts.computeIfAbsent(name, k -> new ConcurrentHashMap<>()).merge(value, 1, Integer::sum);
    }
}
