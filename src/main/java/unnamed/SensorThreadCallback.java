package unnamed;

import android.os.Looper;

/**
 * Body of the sensor proxy's thread: a looper for the sensor listeners.
 */
public final class SensorThreadCallback implements Runnable {
    public final SensorProxy proxy;

    public SensorThreadCallback(SensorProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        Looper.prepare();
        proxy.looper = Looper.myLooper();
        Looper.loop();
    }
}
