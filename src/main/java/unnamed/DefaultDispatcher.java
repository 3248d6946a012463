/*
 * Runs dispatched tasks on a fixed-size pool of daemon threads. The shared INSTANCE sizes the pool
 * to the processor count, with a floor of two. dispatch hands each runnable straight to the
 * executor, and close is refused because the pool is shared.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The default dispatcher: a pool of daemon threads, one per processor (at least two). */
public class DefaultDispatcher extends BaseDispatcher {
    /**
     * E.g. one processor gives max(2, 1) = 2 threads; eight processors give 8.
     */
    public static final DefaultDispatcher INSTANCE =
            new DefaultDispatcher(Math.max(2, Runtime.getRuntime().availableProcessors()), "DefaultDispatcher");

    public final ThreadPoolExecutor executor;

    DefaultDispatcher(int threads, String name) {
        // Core and maximum size are equal and the queue is unbounded, so extra tasks wait in the
        // queue instead of adding threads.
        executor = new ThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable, name + "-worker");
                        // Daemon workers do not keep the process alive when it exits.
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // Lets even core threads end after 60 idle seconds; the executor makes new ones when the
        // next task arrives.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void dispatch(TaskContext context, Runnable runnable) {
        // The context is not consulted; every task goes to the same pool.
        executor.execute(runnable);
    }

    /** The shared dispatchers cannot be closed. */
    @Override
    public void close() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " cannot be closed");
    }
}
