package unnamed;

public final class LockNode {
    /**
     * Built with the constructor that records no thread, so its ownerThread stays null.
     */
    public static final LockNode SENTINEL = new LockNode(0);
    public volatile Thread ownerThread;
    public volatile LockNode next;

    public LockNode() {
        WaitableFuture.atomicHelper.setThread(this, Thread.currentThread());
    }

    // Creates a node without recording the current thread.
    public LockNode(int unused) {
    }
}
