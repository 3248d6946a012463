/*
 * Keeps the registered object as target; the looper holder passed to the constructor is not kept,
 * and subclasses implement handleEvent.
 */
package unnamed;

/**
 * A looper-bound node for one registered object: {@link #handleEvent} takes the events for it.
 */
public abstract class BaseListener {
    public final Object target;

    public BaseListener(Object target, LooperHolder looperHolder) {
        this.target = target;
    }

    public abstract void handleEvent(Object payload, int code, int value, int extra);
}
