/*
 * A one-shot delayed flag: start posts run to a Handler on the given looper, and run sets the
 * volatile active flag that other threads read.
 */
package unnamed;

import android.os.Handler;

/** Becomes active a given delay after start, on its looper. */
public final class Ticker implements Runnable {
    public volatile boolean active;
    private final Handler handler;

    public Ticker(LooperHolder looper) {
        this.handler = new Handler(looper.looper);
    }

    public void start(long delayMs) {
        // Removing first means a second start replaces the pending post and restarts the delay.
        handler.removeCallbacks(this);
        handler.postDelayed(this, delayMs);
    }

    @Override
    public void run() {
        active = true;
    }
}
