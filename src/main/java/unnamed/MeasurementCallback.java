/*
 * Reads the provider's measurementListener on each event, so the platform registration can stay
 * while the client listener is swapped or cleared. Events that arrive with no listener set are
 * dropped.
 */
package unnamed;

import android.location.GnssMeasurementsEvent;

/** Platform raw-measurement callback of a SystemGnssProvider: passes each event to its client listener. */
public final class MeasurementCallback extends GnssMeasurementsEvent.Callback {

    public final SystemGnssProvider provider;

    public MeasurementCallback(SystemGnssProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onGnssMeasurementsReceived(GnssMeasurementsEvent event) {
        MeasurementRequest listener = this.provider.measurementListener;
        if (listener != null) {
            listener.onMeasurements(event);
        }
    }
}
