/*
 * Runs one ValueTask on the calling thread and answers its CallbackSink on the main thread through
 * the activity's handler. A value is answered with CallbackRunnable mode 0, and any Throwable,
 * including Errors, with mode 1.
 */
package unnamed;

import com.cynonex.privateclaw.mobile.MainActivity;

/**
 * Runs one piece of work on the activity's background thread and answers on the main thread: the
 * work's value, or a NATIVE error with the failure's message.
 */
public final class BackgroundWorkRunner implements Runnable {
    public final ValueTask work;
    public final MainActivity activity;
    public final CallbackSink sink;

    public BackgroundWorkRunner(ValueTask work, MainActivity activity, CallbackSink sink) {
        this.work = work;
        this.activity = activity;
        this.sink = sink;
    }

    @Override
    public void run() {
        try {
            Object result = this.work.execute();
            this.activity.mainHandler.post(new CallbackRunnable(0, this.sink, result));
        } catch (Throwable e) {
            String message = e.getMessage();
            // A throwable without a message is answered with a fixed fallback text, so the error
            // message passed on is never null.
            this.activity.mainHandler.post(new CallbackRunnable(1, this.sink, message == null ? "操作失败，请重试" : message));
        }
    }
}
