/*
 * Holds a single static level; isEnabled is true for every nonzero level, not only 8.
 */
package unnamed;

/**
 * The location SDK's log settings: level 0 is off; 8 is the SDK's test build (debug logs, model
 * copy from the working directory, event times, the training thread).
 */
public final class LogConfig {
    public static int level;

    public static boolean isEnabled() {
        return level != 0;
    }
}
