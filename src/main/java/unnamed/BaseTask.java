/*
 * Keeps registered objects in insertion order, each mapped to the node that createNode built for
 * it, and calls refresh after every real change. All map access is synchronized on nodes.
 * createNode runs while that lock is held, and refresh runs after it is released. So a refresh
 * override reads the current state through getRequests or activeCount, which lock again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * A registry of objects, each with a looper-bound node made by {@link #createNode}. Adding or
 * removing an object calls {@link #refresh()} so the subclass can update what it derives.
 */
public abstract class BaseTask {
    public final LinkedHashMap<Object, BaseListener> nodes = new LinkedHashMap<>();
    /** Whether the subclass is registered with its backing service. */
    public boolean registered;

    public abstract BaseListener createNode(Object target, LooperHolder looperHolder);

    public abstract void refresh();

    /** Adds target with a node on the given looper; an object already present is kept as it is. */
    public void register(Object target, LooperHolder looperHolder) {
        synchronized (nodes) {
            if (nodes.containsKey(target)) {
                return;
            }
            // createNode is called while nodes is locked, so it holds up every other register,
            // unregister and query until it returns.
            nodes.put(target, createNode(target, looperHolder));
        }
        // Duplicates return early above, so refresh runs only when the map actually grew.
        refresh();
    }

    public void unregister(Object target) {
        synchronized (nodes) {
            // Removing an object that is not registered leaves the map alone and skips refresh.
            if (nodes.remove(target) == null) {
                return;
            }
        }
        refresh();
    }

    /** The registered objects, not their nodes. */
    public Collection getRequests() {
        synchronized (nodes) {
            // This returns a copy, so callers can iterate it without the lock while other threads
            // register or unregister.
            return new ArrayList<>(nodes.keySet());
        }
    }

    public int activeCount() {
        synchronized (nodes) {
            return nodes.size();
        }
    }
}
