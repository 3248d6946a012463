/*
 * Every post is queued on the looper given at construction and handled there by the callback, one
 * event at a time, in posting order.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * The network-location engine's event loop: numbered events with their payload go to the
 * callback on the engine's looper. flags bit 0 turns statistics on.
 */
public final class LocationEngine {
    public int flags;
    public NetLocation lastLocation;
    public final Handler handler;

    public LocationEngine(Looper looper, Handler.Callback callback) {
        this.handler = new Handler(looper, callback);
    }

    public void post(int what, Object payload) {
        // obtainMessage reuses pooled Message objects; what carries the event number and obj the
        // payload.
        handler.sendMessage(handler.obtainMessage(what, payload));
    }

    /** Drops every pending event. */
    public void shutdown() {
        // A null token removes all of this handler's callbacks and messages; the looper itself
        // keeps running.
        handler.removeCallbacksAndMessages(null);
    }
}
