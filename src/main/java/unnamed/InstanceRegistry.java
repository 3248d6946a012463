/*
 * Four maps keep the id mapping in both directions: ids maps object to id with weak keys, weak
 * maps id to a weak reference, strong pins the objects still in use, and refIds links each
 * reference back to its id. Registered references are enqueued on collected once their object is
 * gone, and releaseCollected drains that queue. A ReleaseTask is scheduled on the main looper 3 s
 * after construction.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * The WebView plugin's instance manager: the platform objects that Dart refers to by id. An object
 * is held strongly until Dart disposes of its id, then weakly; once it is collected, ReleaseTask
 * drops it and tells Dart through onFinalize. Ids made on this side start at 65536.
 */
public final class InstanceRegistry {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean closed;
    public final DispatchTask onFinalize;
    private final HashMap<Long, Object> strong = new HashMap<>();
    private final HashMap<Long, WeakReference<Object>> weak = new HashMap<>();
    private final WeakHashMap<Object, Long> ids = new WeakHashMap<>();
    private final HashMap<Reference<?>, Long> refIds = new HashMap<>();
    private final ReferenceQueue<Object> collected = new ReferenceQueue<>();
    /**
     * Host ids begin at 65536 and rise by one per object: the first gets 65536, the next 65537.
     */
    private long nextHostId = 65536;

    public InstanceRegistry(DispatchTask onFinalize) {
        this.onFinalize = onFinalize;
        handler.postDelayed(new ReleaseTask(this, 1), 3000);
    }

    public void addDartCreatedInstance(Object instance, long id) {
        // Registering with the queue lets the collector report this reference once the object
        // becomes unreachable.
        WeakReference<Object> ref = new WeakReference<>(instance, collected);
        ids.put(instance, id);
        weak.put(id, ref);
        refIds.put(ref, id);
        // Held strongly at first, so the object cannot be collected until remove drops this entry.
        strong.put(id, instance);
    }

    public long addHostCreatedInstance(Object instance) {
        long id = nextHostId++;
        addDartCreatedInstance(instance, id);
        return id;
    }

    public Object getInstance(long id) {
        WeakReference<Object> ref = weak.get(id);
        return ref == null ? null : ref.get();
    }

    /** The id of an object known here (held strongly again), or null. */
    public Long getIdentifier(Object instance) {
        Long id = ids.get(instance);
        if (id != null) {
            // Pins the object again, so it stays alive after its id is handed out once more.
            strong.put(id, instance);
        }
        return id;
    }

    public Object remove(long id) {
        // Drops only the strong hold; the weak entries stay, so getInstance keeps working until
        // the object is collected.
        return strong.remove(id);
    }

    public void clear() {
        strong.clear();
        weak.clear();
        ids.clear();
        refIds.clear();
    }

    /** Drops the collected objects and tells Dart their ids. */
    public void releaseCollected() {
        Reference<?> ref;
        while ((ref = collected.poll()) != null) {
            // References whose entries clear() removed give a null id here, so nothing is dropped
            // and Dart is not told.
            Long id = refIds.remove(ref);
            if (id != null) {
                weak.remove(id);
                strong.remove(id);
                onFinalize.onFinalize(id);
            }
        }
    }
}
