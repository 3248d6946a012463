package unnamed;

/**
 * Answers a channel call on the thread it is posted to; mode 0 replies with success(result).
 */
public final class CallbackRunnable implements Runnable {
    public final CallbackSink callback;
    public final Object result;

    public CallbackRunnable(int mode, CallbackSink callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.success(result);
    }
}
