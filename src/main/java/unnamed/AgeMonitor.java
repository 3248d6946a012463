/*
 * A process-wide singleton whose public fields are set by callers. It has no logic of its own to
 * start or count.
 */
package unnamed;

/**
 * Ages of the cell and Wi-Fi data, counted on one scheduler; started once per process.
 */
public final class AgeMonitor {
    private static final AgeMonitor INSTANCE = new AgeMonitor();
    public boolean started;
    public Object scheduler;
    public Object cellAge;
    public Object wifiAge;

    public static AgeMonitor getInstance() {
        return INSTANCE;
    }
}
