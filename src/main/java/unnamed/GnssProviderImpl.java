/*
 * Turns platform GNSS callbacks into plain snapshots and forwards listener registrations. onStatus
 * replaces the satellites list wholesale on every status. onMeasurements builds a satellite list
 * and a clock that carries only bias-availability flags, then stores both in satelliteCache with
 * the capture time. The four register and unregister methods read the provider from
 * SensorGate.instance at each call and return false while none is installed, so calling them
 * before the system provider exists is harmless.
 */
package unnamed;

import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.os.SystemClock;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import java.util.ArrayList;
import java.util.List;

/**
 * The GNSS provider facade the SDK's plugins use: it keeps the latest satellites and raw
 * measurement snapshot and passes status and measurement registrations to the system provider.
 */
public final class GnssProviderImpl {
    /** Satellites of the latest status, or null while none is known. */
    public List satellites;
    /**
     * Holds the latest measurement snapshot as an Object[] of {satellite list, clock} together
     * with the elapsed-realtime ms it was taken at; each measurement event replaces the whole
     * array.
     */
    public final SatelliteCache satelliteCache = new SatelliteCache();

    public List getSatellites() {
        return this.satellites;
    }

    public boolean registerStatusCallback(StatusCallbackListener listener, LooperHolder looperHolder) {
        // The provider is read on every call rather than kept, so one installed or removed later
        // is picked up; while it is null the && returns false without calling anything.
        GnssProviderApi provider = SensorGate.instance.provider;
        return provider != null && provider.registerStatusCallback(listener, looperHolder);
    }

    public boolean unregisterStatusCallback(StatusCallbackListener listener) {
        GnssProviderApi provider = SensorGate.instance.provider;
        return provider != null && provider.unregisterStatusCallback(listener);
    }

    public boolean registerMeasurements(MeasurementRequest request, LooperHolder looperHolder) {
        GnssProviderApi provider = SensorGate.instance.provider;
        return provider != null && provider.registerMeasurements(request, looperHolder);
    }

    public boolean unregisterMeasurements(MeasurementRequest request) {
        GnssProviderApi provider = SensorGate.instance.provider;
        return provider != null && provider.unregisterMeasurements(request);
    }

    /** Keeps the satellites of a status (state 8 for those used in the fix). */
    public void onStatus(GnssStatus status) {
        List<GnssSatellite> list = new ArrayList<>();
        for (int i = 0; i < status.getSatelliteCount(); i++) {
            // List position i matches satellite i of the status; a status carries no time
            // uncertainty, hence the 0.
            list.add(new GnssSatellite(status.usedInFix(i) ? 8 : 0, status.getCn0DbHz(i), 0));
        }
        // The list is filled completely before it is assigned, so a reader of satellites never
        // sees it half built.
        this.satellites = list;
    }

    /** Keeps a raw-measurement snapshot: the satellites and the clock (flag 4 full bias, 8 bias). */
    public void onMeasurements(GnssMeasurementsEvent event) {
        List<GnssSatellite> list = new ArrayList<>();
        for (GnssMeasurement measurement : event.getMeasurements()) {
            list.add(new GnssSatellite(measurement.getState(), measurement.getCn0DbHz(), measurement.getReceivedSvTimeUncertaintyNanos()));
        }
        GnssClock clock = event.getClock();
        AmapGnssClock amapClock = new AmapGnssClock();
        // A clock with both biases gives 4 | 8 = 12, one with only the full bias gives 4, and one
        // with neither gives 0.
        amapClock.flags = (clock.hasFullBiasNanos() ? 4 : 0) | (clock.hasBiasNanos() ? 8 : 0);
        this.satelliteCache.cache = new Object[]{list, amapClock};
        // Set after the array, so cachedAt always belongs to the snapshot now stored; elapsed
        // realtime is unaffected by wall-clock changes.
        this.satelliteCache.cachedAt = SystemClock.elapsedRealtime();
    }
}
