/*
 * The listener is read from the provider on every status, so replacing or clearing it takes effect
 * without registering again.
 */
package unnamed;

import android.location.GnssStatus;

/** Platform satellite-status callback of a SystemGnssProvider: passes each status to its client listener. */
public final class GnssStatusCallback extends GnssStatus.Callback {

    public final SystemGnssProvider provider;

    public GnssStatusCallback(SystemGnssProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onSatelliteStatusChanged(GnssStatus status) {
        // Read once into a local so the null check and the call see the same listener.
        StatusCallbackListener listener = this.provider.statusListener;
        if (listener != null) {
            listener.onSatelliteStatusChanged(status);
        }
    }
}
