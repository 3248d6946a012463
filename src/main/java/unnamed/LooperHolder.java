/*
 * Wraps a Looper that may be null. quit sets the volatile quitting flag before stopping the
 * looper, and does nothing without one.
 */
package unnamed;

import android.os.Looper;

public final class LooperHolder {

    public final Looper looper;

    public volatile boolean quitting;

    public LooperHolder(Looper looper) {
        this.looper = looper;
    }

    public final void quit() {
        if (this.looper != null) {
            this.quitting = true;
            this.looper.quit();
        }
    }
}
