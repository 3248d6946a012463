/*
 * Restarts the core's platform location updates on each run. It first stops the listener left by
 * the previous run, then registers a new one on GPS, the network provider or both. It records that
 * listener in the static current field so the next run or stop can remove it. Because current is
 * static and unsynchronized, run and stop must stay on the one core thread.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * Runs on the core thread: (re)starts the core's location updates from the platform
 * LocationManager with the merged client parameters. Mode 1 uses GPS, mode 2 the network provider,
 * any other mode both. Fixes go to the service's current listener.
 */
public final class LocationUpdateMessage implements Runnable {
    /** The platform listener of the running updates, null while stopped. */
    static LocationListener current;

    public final LocationService service;
    public final int mode;
    public final long intervalMs;
    public final float minDistance;

    public LocationUpdateMessage(LocationService service, int mode, long intervalMs, float minDistance, boolean wantsCell) {
        this.service = service;
        this.mode = mode;
        this.intervalMs = intervalMs;
        this.minDistance = minDistance;
    }

    @Override
    public void run() {
        stop();
        LocationManager manager = LocationServices.locationManager();
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The callback is read for each fix, so replacing or clearing service.listener
                // takes effect without restarting the updates.
                Callback callback = service.listener;
                if (callback != null) {
                    callback.onLocation(toAmap(location));
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // Mode 1 passes only the first test and mode 2 only the second, so every other mode,
            // for example 0, registers both providers.
            if (mode != 2) {
                // Callbacks are delivered on the looper of the thread that calls run.
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalMs, minDistance, listener, Looper.myLooper());
            }
            if (mode != 1) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, intervalMs, minDistance, listener, Looper.myLooper());
            }
            // current is set only after both requests succeed; on failure it stays null from the
            // stop above.
            current = listener;
        } catch (SecurityException | IllegalArgumentException e) {
            // This undoes a GPS registration that succeeded before the network request threw.
            manager.removeUpdates(listener);
            Callback callback = service.listener;
            if (callback != null) {
                callback.signal(1, "location unavailable: " + e.getMessage());
            }
        }
    }

    /** Stops the running updates, if any. */
    static void stop() {
        if (current != null) {
            LocationManager manager = LocationServices.locationManager();
            manager.removeUpdates(current);
            current = null;
        }
    }

    /** The platform fix as an AmapLocation (e is the fix's elapsed realtime in ns). */
    static AmapLocation toAmap(Location location) {
        AmapLocation result = new AmapLocation(location.getProvider(), 0, -999);
        result.d = location.getTime();
        long nanos = location.getElapsedRealtimeNanos();
        // When the fix reports no elapsed realtime (0 or less), the clock's current elapsed
        // realtime is used, so e is always positive.
        result.e = nanos > 0 ? nanos : SystemClock.elapsedRealtimeNanos();
        result.f = location.getLatitude();
        result.g = location.getLongitude();
        result.h = location.getAltitude();
        result.i = location.getSpeed();
        result.j = location.getBearing();
        result.k = location.getAccuracy();
        return result;
    }
}
