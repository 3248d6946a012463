package unnamed;

/** The location SDK's log settings: level 0 is off, 8 the training mode. */
public final class LogConfig {
    public static int level;

    public static boolean isEnabled() {
        return level != 0;
    }
}
