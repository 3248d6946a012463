package unnamed;

import android.os.Handler;

/**
 * A looper-bound node for one registered object: events posted to it run
 * {@link #handleEvent} on its looper.
 */
public abstract class BaseListener {
    public final Object target;
    public final LooperHolder looperHolder;

    public BaseListener(Object target, LooperHolder looperHolder) {
        this.target = target;
        this.looperHolder = looperHolder;
    }

    public abstract void handleEvent(Object obj, int code, int a, int b);

    /** Runs handleEvent on the node's looper (at once without one); dropped once it is quitting. */
    public void post(Object obj, int code, int a, int b) {
        if (looperHolder == null || looperHolder.looper == null) {
            handleEvent(obj, code, a, b);
            return;
        }
        if (looperHolder.quitting) {
            return;
        }
        new Handler(looperHolder.looper).post(() -> handleEvent(obj, code, a, b));
    }
}
