/*
 * Reads the IO thread limit once, at class load, through PrefsHelper.longProperty.
 */
package unnamed;

/** Thread limit of the IO dispatcher: system property kotlinx.coroutines.io.parallelism, at least 64. */
public final class SchedulerConfig {
    /**
     * The default is max(64, core count): 8 cores give 64 and 128 cores give 128. A set property
     * in 1..Integer.MAX_VALUE overrides it, even when below 64, and the cast to int cannot
     * overflow at that maximum.
     */
    public static final int limit = (int) PrefsHelper.longProperty(
            Math.max(64, Runtime.getRuntime().availableProcessors()), 1, Integer.MAX_VALUE,
            "kotlinx.coroutines.io.parallelism");
}
