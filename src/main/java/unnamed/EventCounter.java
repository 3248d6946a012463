package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Counts named events of the SDK. */
public final class EventCounter {
    public static final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public static void count(String name) {
        counts.merge(name, 1, Integer::sum);
    }
}
