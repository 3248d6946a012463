/*
 * Plain shared state: the record list plus flags and slots, all public and not guarded here, so
 * its users coordinate access.
 */
package unnamed;

import java.util.LinkedList;

/**
 * The recorder's location history (LocationRecords, oldest first), with its pending save action
 * (a {@link DelayedAction}) and the executor (a {@link LooperTaskExecutor}) it is posted on.
 */
public final class HistoryBuffer {
    public final LinkedList records = new LinkedList();
    public boolean dirty;
    public Object task;
    public Object executor;
    public boolean cleared;
}
