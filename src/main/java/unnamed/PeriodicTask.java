package unnamed;

/**
 * Holds the core's periodic job (made once per process by InitThread).
 */
public final class PeriodicTask {
    public static ScheduledJob current;
}
