/*
 * An eagerly created singleton whose plain, unsynchronized fields callers set and read;
 * getInstance always returns the same object.
 */
package unnamed;

/**
 * The collection manager's proxy: whether collection is enabled, its collector and cloud listener.
 */
public final class ConfigLoader {
    private static final ConfigLoader INSTANCE = new ConfigLoader();
    public boolean enabled;
    public Object collector;
    public Object cloudListener;
    /** The collection manager proxy (its primary is the CollectionManager); null until set. */
    public Object value;

    public static ConfigLoader getInstance() {
        return INSTANCE;
    }
}
