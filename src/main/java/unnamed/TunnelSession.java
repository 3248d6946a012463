package unnamed;

/** A started upload tunnel: its statistics, the requests in flight and its looper. */
public final class TunnelSession {
    public LocationStatsManager stats;
    public PendingQueue queue;
    public LooperHolder looper;

    public void start(LocationStatsManager stats, PendingQueue queue, LooperHolder looper) {
        this.stats = stats;
        this.queue = queue;
        this.looper = looper;
    }
}
