/*
 * Holds the single FPS sensor thread, its handler and an active flag, reached through getInstance.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

/** The FPS sensor feature's thread and handler (one per process). */
public final class FpsSensorController {
    private static final FpsSensorController INSTANCE = new FpsSensorController();
    public HandlerThread thread;
    public Handler sensorHandler;
    public volatile boolean active;

    public static FpsSensorController getInstance() {
        return INSTANCE;
    }

    /** Drops what the sensor handler has pending. */
    public void reset() {
        if (sensorHandler != null) {
            // A null token removes every pending callback and message; with no handler yet there
            // is nothing to drop.
            sensorHandler.removeCallbacksAndMessages(null);
        }
    }
}
