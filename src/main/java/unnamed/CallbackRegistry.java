/*
 * Backed by a CopyOnWriteArrayList, so iterating sees a snapshot while another thread unregisters;
 * unregister removes the first equal entry.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/** Callbacks registered while their owners run. */
public final class CallbackRegistry {
    public final CopyOnWriteArrayList<Object> callbacks = new CopyOnWriteArrayList<>();

    public void unregister(Object callback) {
        this.callbacks.remove(callback);
    }
}
