/*
 * Mutable state bag with untyped fields; lock is a final empty array, so only its identity can be
 * used, and pending is an unsynchronized raw ArrayList.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The upload tunnel module's state: its lock, upload statistics (a LocationStatsManager over
 * Calendar and preferences), looper, executor, session, sensor task and the events queued before
 * start.
 */
public final class TunnelOptions {
    public final byte[] lock = new byte[0];
    public Object stats;
    public Object looper;
    public Object executor;
    public Object session;
    public Object task;
    public final ArrayList pending = new ArrayList();
}
