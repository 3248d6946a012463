package unnamed;

import android.os.Handler;

/** Becomes active a given delay after start, on its looper. */
public final class Ticker {
    public volatile boolean active;
    private final Handler handler;
    private final Runnable tick = () -> active = true;

    public Ticker(LooperHolder looper) {
        this.handler = new Handler(looper.looper);
    }

    public void start(long delayMs) {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, delayMs);
    }
}
