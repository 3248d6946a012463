/*
 * Holds no state; start receives its three collaborators as arguments.
 */
package unnamed;

/** An upload tunnel, started with its statistics, the requests in flight and its looper. */
public final class TunnelSession {
    public void start(LocationStatsManager stats, PendingQueue queue, LooperHolder looper) {
    }
}
