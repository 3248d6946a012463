/*
 * Runs a bare looper for the sensor thread, so sensor callbacks posted to a handler on that looper
 * are handled there.
 */
package unnamed;

import android.os.Looper;

/**
 * Body of the sensor proxy's thread: a looper for the sensor listeners.
 */
public final class SensorThreadCallback implements Runnable {
    public SensorThreadCallback(SensorProxy proxy) {
    }

    @Override
    public void run() {
        // prepare() must come before loop(). loop() blocks until the looper quits, so the thread
        // lives exactly as long as its looper.
        Looper.prepare();
        Looper.loop();
    }
}
