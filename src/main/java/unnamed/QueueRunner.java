/*
 * Drains a TaskQueue one task per run, using an atomic flag so that only one runner executes a
 * task at a time.
 */
package unnamed;

/**
 * Runnable posted by TaskQueue. Kind 1 flushes the queue: it runs one task unless another runner is
 * already running one, then posts a new runner while tasks remain.
 */
public final class QueueRunner implements Runnable {
    public final TaskQueue queue;

    public QueueRunner(int kind, TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        // A runner that finds the flag already set does nothing.
        if (queue.running.compareAndSet(false, true)) {
            try {
                Runnable task = (Runnable) queue.queue.poll();
                if (task != null) {
                    task.run();
                }
            } finally {
                // Cleared in finally, so a task that throws still frees the flag and the remaining
                // tasks still get a runner; clearing before the isEmpty check lets the new runner
                // take the flag.
                queue.running.set(false);
                if (!queue.queue.isEmpty()) {
                    // Each runner runs at most one task, so other work on the executor can
                    // interleave between queued tasks.
                    queue.executor.execute(new QueueRunner(1, queue));
                }
            }
        }
    }
}
