/*
 * Two static helpers: a bounded long read from a system property, which SchedulerConfig uses for
 * its IO limit, and the shared executor for GNSS callbacks.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

/** Settings helpers. */
public final class PrefsHelper {
    /**
     * The system property as a long: def when absent; an unparsable value or one outside min..max
     * is an error.
     */
    public static long longProperty(long def, long min, long max, String name) {
        String value = System.getProperty(name);
        // Only an absent property falls back to def; an empty or bad string goes on to parsing and
        // throws.
        if (value == null) {
            return def;
        }
        long parsed;
        try {
            parsed = Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + value + "'");
        }
        // Both bounds are inclusive: with min 1 and max Integer.MAX_VALUE, "0" throws and "1"
        // passes.
        if (parsed < min || parsed > max) {
            throw new IllegalStateException("System property '" + name + "' should be in range " + min + ".." + max
                    + ", but is '" + parsed + "'");
        }
        return parsed;
    }

    /** The executor that full-tracking GNSS measurement callbacks are delivered on. */
    public static Executor executor() {
        // The common ForkJoinPool is shared across the JVM, so callbacks run on pool threads
        // rather than the caller's and may run concurrently.
        return ForkJoinPool.commonPool();
    }
}
