/*
 * Job whose run only clears scheduled, built with its own executor made from the looper through
 * ExecutorFactory.
 */
package unnamed;

/**
 * A job run on the core's executor: scheduled is set while its callback is pending, and the
 * callback clears it when it runs so the job can be scheduled again.
 */
public final class ScheduledJob implements Runnable {
    public boolean scheduled;
    public final LooperTaskExecutor scheduler;
    /**
     * callback is this job, so running the callback runs run().
     */
    public final Runnable callback = this;

    public ScheduledJob(LooperHolder looper) {
        this.scheduler = ExecutorFactory.create(looper, null);
    }

    @Override
    public synchronized void run() {
        scheduled = false;
    }
}
