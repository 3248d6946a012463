/*
 * On each satellite status it updates the shared GNSS provider first, then runs the IOD engine on
 * that provider's satellites, stamped with the elapsed-realtime clock. The two ints the engine
 * writes, or -1 for any slot it leaves untouched, go to the owning provider's setIod together with
 * the same time.
 */
package unnamed;

import android.location.GnssStatus;
import android.os.SystemClock;

/**
 * Satellite-status listener of an IodDiscernProvider: each status runs the IOD model on the
 * satellites and stores the result (scene -1 when the model gives none) with its time.
 */
public final class StatusCallbackProxy implements StatusCallbackListener {
    public final IodDiscernProvider owner;

    public StatusCallbackProxy(IodDiscernProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onSatelliteStatusChanged(GnssStatus status) {
        // The cast expects the registered GNSS provider to be a GnssProviderImpl, and throws
        // ClassCastException otherwise.
        GnssProviderImpl gnss = (GnssProviderImpl) AppContextHolder.providers.getGnssProvider();
        // Feeding the status in first makes getSatellites() reflect this update before the model
        // reads it.
        gnss.onStatus(status);
        // elapsedRealtime is monotonic, so wall-clock changes do not disturb the time stamp.
        long now = SystemClock.elapsedRealtime();
        // Both slots start at -1, so any slot the engine does not write reaches setIod as -1.
        int[] out = new int[]{-1, -1};
        AppContextHolder.iodEngine.computeIod(gnss.getSatellites(), now, out);
        this.owner.setIod(false, out[0], out[1], now);
    }
}
