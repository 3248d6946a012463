/*
 * Stores the storage tracker it is given in an Object field.
 */
package unnamed;

/**
 * Database context of the byte-record store: its storage tracker.
 */
public final class DbContext {
    public Object tracker;

    public DbContext(StorageTracker tracker) {
        this.tracker = tracker;
    }
}
