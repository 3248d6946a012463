/*
 * Groups the collector's state, handler and callback; register is the method CollectorHandler
 * calls on message 1.
 */
package unnamed;

/**
 * The core's data collector: its state, its message handler and callback.
 */
public final class CollectorModule {
    public CollectorState state;
    public Object handler;
    public CollectorCallback callback;

    /** Starts the collector. */
    public void register() {
    }
}
