/*
 * Process-wide singleton whose Settings carry one volatile flag, so a write made on one thread is
 * seen by readers on other threads without locking.
 */
package unnamed;

/** Holds the IOD settings switch. */
public final class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();

    public final Settings settings = new Settings();

    public static ConfigHolder get() {
        return INSTANCE;
    }

    /** The switch that lets the motion scene raise or lower IOD results. */
    public static final class Settings {
        public volatile boolean enabled;

        public boolean isEnabled() {
            return this.enabled;
        }
    }
}
