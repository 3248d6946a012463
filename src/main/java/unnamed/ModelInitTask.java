package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * A background task bound to a looper: it is posted once (started) on its own handler and then
 * runs there. The base task does no work of its own.
 */
public class ModelInitTask {
    public boolean started;
    /** The Handler on the task's looper (the main looper without one). */
    public final Object executor;

    public ModelInitTask(LooperHolder looperHolder) {
        Looper looper = looperHolder != null ? looperHolder.looper : null;
        this.executor = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void run() {
    }
}
