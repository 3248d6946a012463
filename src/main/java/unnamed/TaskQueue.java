/*
 * Front end that hands tasks to an ExecutorService through a concurrent queue. Each submit adds
 * the task and dispatches a new QueueRunner bound to this instance.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskQueue implements TaskSubmitter {

    public final ConcurrentLinkedQueue queue;
    public final AtomicBoolean running;
    public final ExecutorService executor;

    public TaskQueue(ExecutorService executor) {
        this.executor = executor;
        this.queue = new ConcurrentLinkedQueue<>();
        this.running = new AtomicBoolean(false);
    }

    @Override
    public final void submit(Runnable task) {
        // The task is enqueued before the runner is handed to the executor, so it is already in
        // the queue when that runner starts.
        this.queue.add(task);
        this.executor.execute(new QueueRunner(1, this));
    }
}
