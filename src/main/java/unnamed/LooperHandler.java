package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of a LocationThread's looper; kind 1 serves a scan session's timeout.
 */
public final class LooperHandler extends Handler {
    public final LocationThread thread;
    public final int kind;

    public LooperHandler(LocationThread thread, Looper looper, int kind) {
        super(looper);
        this.thread = thread;
        this.kind = kind;
    }
}
