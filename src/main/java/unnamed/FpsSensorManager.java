/*
 * Samples FPS sensor data on a looper timer. start posts sampleTask; stop cancels it together with
 * the timeout and retry tasks. The volatile flags let other threads read the current state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The FPS sensor sampler: while running it samples on its timer; its recorder gets the results.
 */
public final class FpsSensorManager {
    public volatile boolean running;
    public volatile boolean paused;
    public volatile boolean locked;
    public LooperTaskExecutor timer;
    public Runnable timeoutTask;
    public Runnable sampleTask;
    public Runnable retryTask;
    public final ArrayList pendingSamples = new ArrayList();
    public final TaskHolder sampleHolder = new TaskHolder();
    public final ReentrantReadWriteLock stateLock = new ReentrantReadWriteLock();
    public NetLocationRecorder recorder;

    /** Starts sampling; immediate samples at once, else after the first period of its timer. */
    public void start(int mode, boolean immediate) {
        running = true;
        paused = false;
        if (timer != null && sampleTask != null) {
            // Cancelling first keeps a single pending sample when start is called twice.
            timer.cancel(sampleTask);
            // The first sample comes after 0 ms when immediate, otherwise after 1000 ms; nothing
            // is posted until timer and sampleTask are set.
            timer.postDelayed(sampleTask, immediate ? 0L : 1000L);
        }
    }

    /** Stops sampling and drops the pending samples. */
    public void stop() {
        running = false;
        if (timer != null) {
            timer.cancel(sampleTask);
            timer.cancel(timeoutTask);
            timer.cancel(retryTask);
        }
        // Collected samples are discarded, not handed to recorder.
        pendingSamples.clear();
    }

    public void release() {
        stop();
        // Unlike stop, release also clears locked.
        locked = false;
    }
}
