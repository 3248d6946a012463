/*
 * A Handler whose messages run on the looper passed to the constructor.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of a LocationThread's looper; it serves a scan session's timeout.
 */
public final class LooperHandler extends Handler {
    public LooperHandler(LocationThread thread, Looper looper, int kind) {
        super(looper);
    }
}
