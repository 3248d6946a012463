/*
 * Exposes one shared helper whose setThread records the given thread in a LockNode's ownerThread
 * field by direct assignment.
 */
package unnamed;

/**
 * The future whose waiters are LockNodes (the role of androidx.concurrent's AbstractFuture); only its
 * atomic helper is used here.
 */
public final class WaitableFuture {
    public static final AtomicHelper atomicHelper = new AtomicHelper();

    /** Writes the fields of a waiter node. */
    public static final class AtomicHelper {
        public void setThread(LockNode node, Thread thread) {
            node.ownerThread = thread;
        }
    }
}
