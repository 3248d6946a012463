/*
 * Drives periodic FPS sensor locating. The job in holder is reposted on its executor every period
 * ms, requests holds the requests being served, and sensorManager does the sampling.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Schedules FPS sensor locating: period in ms (86400000 or more means off), its periodic job in
 * holder, the requests it serves and the sampler.
 */
public final class FpsScheduler {
    public Object callback;
    public final TaskHolder holder = new TaskHolder();
    public FpsSensorManager sensorManager;
    /**
     * Starts in the off state: 86400000 ms is one day, and at that value or above the job is not
     * reposted.
     */
    public int period = 86400000;
    public final FpsSettings settings = new FpsSettings();
    public final ArrayList requests = new ArrayList();

    /** Lets a paused sampler start again. */
    public static void prepareStart(FpsScheduler scheduler) {
        // sensorManager must be set before this method or release is called.
        scheduler.sensorManager.paused = false;
    }

    /** Reposts the periodic job after period (none when off). */
    public static void resetTimer(FpsScheduler scheduler) {
        PostedTask job = (PostedTask) scheduler.holder.task;
        if (job == null) {
            return;
        }
        LooperTaskExecutor executor = (LooperTaskExecutor) job.executor;
        // The job is cancelled first, so at most one copy is pending; when the period is off, the
        // cancel alone stops the timer.
        executor.cancel((Runnable) job.task);
        if (scheduler.period < 86400000) {
            executor.postDelayed((Runnable) job.task, scheduler.period);
        }
    }

    public int activeCount() {
        return requests.size();
    }

    public void release() {
        requests.clear();
        sensorManager.release();
    }
}
