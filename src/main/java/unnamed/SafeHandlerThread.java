/*
 * A HandlerThread whose run swallows every Throwable, so a failure in its loop ends the thread
 * quietly.
 */
package unnamed;

import android.os.HandlerThread;

public final class SafeHandlerThread extends HandlerThread {
    public SafeHandlerThread(String name) {
        super(name);
    }

    @Override
    public final void run() {
        try {
            super.run();
        } catch (Throwable ignored) {
        }
    }
}
