/*
 * Process-wide registry of collection listeners, reached through instance().
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the collection listeners registered by the SDK's plugins. */
public final class FenceManager {
    private static final FenceManager INSTANCE = new FenceManager();

    /**
     * Copy-on-write, so listeners can be added or removed while others iterate; a listener added
     * twice is held twice, and unregister removes one copy.
     */
    public final CopyOnWriteArrayList<CollectionListener> listeners = new CopyOnWriteArrayList<>();

    public static FenceManager instance() {
        return INSTANCE;
    }

    public void register(CollectionListener listener, LooperHolder looperHolder) {
        this.listeners.add(listener);
    }

    public void unregister(CollectionListener listener) {
        this.listeners.remove(listener);
    }
}
