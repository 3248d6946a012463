/*
 * Links one detector to the shared GNSS provider. register and unregister must be called in pairs
 * on the same object, since kind chooses both the subscription and its removal. register passes
 * the owner's looperHolder along with this listener. Each callback is only forwarded into the
 * provider, so the event data itself is not held here.
 */
package unnamed;

import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * A detector of an IodDiscernProcessor: while requested it listens to satellite status (kind 1,
 * GPS) or raw measurements (kind 0, network) and keeps them in the GNSS provider facade, where
 * the processor reads them. It also holds the last GPS fix and the time of its last model run.
 */
public final class LocationTaskBinding implements StatusCallbackListener, MeasurementRequest {
    public final IodDiscernProcessor owner;
    public final int kind;
    public boolean requested;
    public long lastTime;
    public long lastUpdateTime;
    public AmapLocation lastLocation;

    public LocationTaskBinding(IodDiscernProcessor owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /**
     * The cast requires the provider in AppContextHolder to be a GnssProviderImpl; any other
     * implementation fails here with ClassCastException.
     */
    private static GnssProviderImpl gnss() {
        return (GnssProviderImpl) AppContextHolder.providers.getGnssProvider();
    }

    public void register() {
        // Every kind other than 1 takes the measurements branch, not only 0.
        if (this.kind == 1) {
            gnss().registerStatusCallback(this, this.owner.looperHolder);
        } else {
            gnss().registerMeasurements(this, this.owner.looperHolder);
        }
    }

    public void unregister() {
        if (this.kind == 1) {
            gnss().unregisterStatusCallback(this);
        } else {
            gnss().unregisterMeasurements(this);
        }
    }

    @Override
    public void onSatelliteStatusChanged(GnssStatus status) {
        gnss().onStatus(status);
    }

    @Override
    public void onMeasurements(GnssMeasurementsEvent event) {
        gnss().onMeasurements(event);
    }
}
