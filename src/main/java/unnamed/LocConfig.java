package unnamed;

/** Network-location settings. */
public final class LocConfig {
    /** Most history records kept. */
    public static int maxHistorySize = 100;
}
