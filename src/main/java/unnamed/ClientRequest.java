/*
 * A plain per-client record with no behaviour. The timestamp and elapsed fields keep the baselines
 * that rate limiting compares each new fix against.
 */
package unnamed;

/**
 * One client's location request and its delivery state: intervals, modes, listener, and the
 * baselines of its rate limiting.
 */
public final class ClientRequest {
    /** Least time between two fixes handed to this client (floor 1000 ms). */
    public long minIntervalMs;
    /** Wanted update interval (polling and network interval). */
    public long intervalMs;
    public float minDistance;
    /** 1 and 2 are the single location modes; a mix of clients becomes 4. */
    public int locationMode;
    /** 1 asks for high accuracy. */
    public int accuracyMode;
    /** 2 selects English, anything else Chinese. */
    public int languageMode;
    public boolean wantsCell;
    public boolean wantsActive;
    /**
     * The listener that receives this client's fixes.
     */
    public LocationListenerBase listener;
    public boolean dispatched;
    public boolean usedFixTimestamp;
    public long latestFixTimestampMs;
    public long lastFixTimestampMs;
    public long lastElapsed;
}
