/*
 * Carries one answer to a CallbackSink so that it can be posted to a handler. Mode 1 casts result
 * to String, and every other mode counts as success.
 */
package unnamed;

/**
 * Answers a channel call on the thread it is posted to; mode 0 replies with success(result), mode 1
 * with a NATIVE error whose message is result.
 */
public final class CallbackRunnable implements Runnable {
    public final int mode;
    public final CallbackSink callback;
    public final Object result;

    public CallbackRunnable(int mode, CallbackSink callback, Object result) {
        this.mode = mode;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (mode == 1) {
            // The error's details are always null here.
            callback.error("NATIVE", (String) result, null);
        } else {
            callback.success(result);
        }
    }
}
