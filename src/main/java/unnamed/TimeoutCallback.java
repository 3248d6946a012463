/*
 * Runnable that unregisters every ScanRequest whose deadline is at or before the current
 * elapsed-realtime clock, then asks the requester to update its registration.
 */
package unnamed;

import android.os.SystemClock;

/**
 * The requester's alarm: at the earliest deadline it drops the requests whose deadline has passed
 * and sets the alarm again for the rest.
 */
public final class TimeoutCallback implements Runnable {
    public final LocationUpdateRequester requester;

    public TimeoutCallback(LocationUpdateRequester requester) {
        this.requester = requester;
    }

    @Override
    public void run() {
        // Deadlines must be stored on this same boot-relative clock, not wall-clock time, or the
        // comparison below is meaningless.
        long now = SystemClock.elapsedRealtime();
        for (Object request : requester.getRequests()) {
            if (((ScanRequest) request).getDeadline() <= now) {
                requester.unregister(request);
            }
        }
        requester.updateRegistration(false);
    }
}
