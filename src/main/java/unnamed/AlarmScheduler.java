/*
 * Keeps one Handler per scheduled callback in a concurrent map, so a later removeCallback can find
 * and cancel the posted runnable. Scheduling reads the deadline from the callback's requester and
 * posts with the time still remaining.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Runs a requester's timeout callback on a looper at the requester's deadline (elapsedRealtime ms). */
public class AlarmScheduler {
    public static AlarmScheduler instance = new AlarmScheduler();
    private final Map<TimeoutCallback, Handler> handlers = new ConcurrentHashMap<>();

    public void removeCallback(TimeoutCallback callback) {
        Handler handler = handlers.remove(callback);
        if (handler != null) {
            handler.removeCallbacks(callback);
        }
    }

    /** A deadline of Long.MAX_VALUE is an alarm that never fires. */
    public boolean scheduleCallback(TimeoutCallback callback, LooperHolder looperHolder) {
        if (looperHolder == null || looperHolder.looper == null) {
            return false;
        }
        long deadline = callback.requester.deadline;
        // Returns true without posting or recording a handler, so a later removeCallback finds
        // nothing to cancel.
        if (deadline == Long.MAX_VALUE) {
            return true;
        }
        Handler handler = new Handler(looperHolder.looper);
        handlers.put(callback, handler);
        // A deadline already passed gives a negative difference, which is clamped to 0 so the
        // callback runs as soon as the looper is free. For example, deadline 5000 at time 5200
        // posts with delay 0.
        return handler.postDelayed(callback, Math.max(0L, deadline - SystemClock.elapsedRealtime()));
    }
}
