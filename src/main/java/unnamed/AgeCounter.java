package unnamed;

import android.os.SystemClock;

/**
 * Counts the age of one data kind (0 cell, 1 Wi-Fi) from its start on a scheduler.
 */
public final class AgeCounter {
    public final String name;
    public final LooperTaskExecutor scheduler;
    public final int type;
    /** elapsedRealtime at start, -1 before. */
    public long startTime = -1;

    public AgeCounter(String name, LooperTaskExecutor scheduler, int type) {
        this.name = name;
        this.scheduler = scheduler;
        this.type = type;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }
}
