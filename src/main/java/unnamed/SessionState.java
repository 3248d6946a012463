/*
 * Mutable holder for one session's buffer, sink, timer, listeners and flags. It carries a
 * read-write lock but takes it nowhere itself.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class SessionState {
    public DataBuffer buffer;
    public DataSink sink;
    public boolean isDirty;
    public BeaconFactory sensorConfig;
    public ReentrantReadWriteLock lock;
    public SessionTimer timer;
    public boolean isRunning;
    public ArrayList listeners;
}
