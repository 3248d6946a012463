/*
 * Self-rescheduling runnable: each run releases the collected objects and then posts itself again
 * on the registry's handler.
 */
package unnamed;

/**
 * Periodic task of an InstanceRegistry (kind 1): every 3 s it releases the collected objects, until
 * the registry is closed.
 */
public final class ReleaseTask implements Runnable {
    public final InstanceRegistry registry;

    public ReleaseTask(InstanceRegistry registry, int kind) {
        this.registry = registry;
    }

    @Override
    public void run() {
        // Checked before any work, so once closed is set, the next run ends the cycle by not
        // posting again.
        if (registry.closed) {
            return;
        }
        registry.releaseCollected();
        // The delay counts from when this run finishes, not at a fixed rate, so slow releases push
        // later runs back.
        registry.handler.postDelayed(this, 3000);
    }
}
