/*
 * Creates the threads the location core runs on: looper-backed executors and plain daemon threads.
 */
package unnamed;

import android.os.HandlerThread;

/**
 * Makes the location core's executors and threads.
 */
public final class ExecutorFactory {

    /** An executor on the looper whose numbered messages go to callback (may be null). */
    public static LooperTaskExecutor create(LooperHolder looper, Object callback) {
        return new LooperTaskExecutor(looper, callback);
    }

    /** A looper of its own, on a new started thread. */
    public LooperHolder createExecutor() {
        // Each call starts a new thread; getLooper waits until that thread's looper is ready.
        HandlerThread thread = new HandlerThread("alocexec");
        thread.start();
        return new LooperHolder(thread.getLooper());
    }

    /** A new, unstarted daemon thread running body; priority 0 keeps the default priority. */
    public static Thread newThread(String name, int priority, Runnable body) {
        Thread thread = new Thread(body, name);
        // Only priorities 1 to 10 are valid, so 0 or any other out-of-range value keeps the
        // inherited priority.
        if (priority >= Thread.MIN_PRIORITY && priority <= Thread.MAX_PRIORITY) {
            thread.setPriority(priority);
        }
        // The thread is not started here; the caller must call start.
        thread.setDaemon(true);
        return thread;
    }
}
