/*
 * Implementers receive each raw measurement event forwarded by the GNSS provider.
 */
package unnamed;

import android.location.GnssMeasurementsEvent;

/** Client listener for raw GNSS measurements. */
public interface MeasurementRequest {

    void onMeasurements(GnssMeasurementsEvent event);
}
