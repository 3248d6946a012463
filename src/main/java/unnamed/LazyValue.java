/*
 * Thread-safe because getValue is synchronized, so the initializer runs at most once successfully.
 */
package unnamed;

/**
 * A value computed once on first use, under a lock (Kotlin's lazy).
 */
public final class LazyValue {
    private ValueTask initializer;
    private Object value;

    public LazyValue(ValueTask initializer) {
        this.initializer = initializer;
    }

    public synchronized Object getValue() {
        // Clearing initializer marks the value computed and lets the task be collected; a null
        // result is cached too, and if execute throws, initializer stays set so the next call
        // retries.
        if (initializer != null) {
            value = initializer.execute();
            initializer = null;
        }
        return value;
    }
}
