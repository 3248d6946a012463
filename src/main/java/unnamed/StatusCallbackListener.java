/*
 * A single-method interface, so a lambda or StatusCallbackProxy can take each GnssStatus update.
 */
package unnamed;

import android.location.GnssStatus;

/** Client listener for the satellite status reported by the GNSS provider. */
public interface StatusCallbackListener {

    void onSatelliteStatusChanged(GnssStatus status);
}
