/*
 * Wraps one Handler on the holder's looper, so callers can send numbered messages (plain, with an
 * object, or with two ints) and post runnables. All of them run in queue order on that looper.
 * callback is used only when it is a Handler.Callback; otherwise the handler is built with none.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * The location core's looper-bound executor: numbered messages go to its callback (a
 * Handler.Callback), runnables run on the looper.
 */
public final class LooperTaskExecutor {
    public final LooperHolder looperHolder;
    public final Handler handler;

    public LooperTaskExecutor(LooperHolder looperHolder, Object callback) {
        this.looperHolder = looperHolder;
        this.handler = new Handler(looperHolder.looper, callback instanceof Handler.Callback ? (Handler.Callback) callback : null);
    }

    public void post(int what) {
        handler.sendEmptyMessage(what);
    }

    public void postWithObject(int what, Object obj) {
        handler.sendMessage(Message.obtain(handler, what, obj));
    }

    /** Sends message what ahead of the queued ones. */
    public void sendNow(int what) {
        handler.sendMessageAtFrontOfQueue(Message.obtain(handler, what));
    }

    public void sendDelayed(int what, long delayMs) {
        handler.sendEmptyMessageDelayed(what, delayMs);
    }

    public void cancelAll() {
        // A null token removes every pending message and runnable of this handler, whatever its
        // what value.
        handler.removeCallbacksAndMessages(null);
    }

    public void postDelayed(Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }

    public void schedule(Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }

    public void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }

    /** Sends message what with obj and two ints. */
    public void post(Object obj, int what, int arg1, int arg2) {
        handler.sendMessage(Message.obtain(handler, what, arg1, arg2, obj));
    }

    /** Drops everything pending and quits the looper. */
    public void shutdown() {
        // Clearing first also drops delayed messages; the holder's quit then stops the looper.
        cancelAll();
        looperHolder.quit();
    }
}
