/*
 * Turns platform GPS callbacks into calls on the provider's current GPS request; while no request
 * is set, every callback is dropped.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;

/**
 * Platform GPS listener of a SystemGnssProvider: each fix becomes an AmapLocation for the current
 * GPS request, and provider changes are passed on to it.
 */
public final class SystemGpsListener implements LocationListener {

    public final SystemGnssProvider provider;

    public SystemGpsListener(SystemGnssProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The request is read once into a local, so a concurrent clear of gpsRequest cannot cause
        // a NullPointerException between the check and the call.
        LocationRequestInfo request = this.provider.gpsRequest;
        if (request != null) {
            // The fix is converted with the provider's help before being handed on, so the request
            // receives an AmapLocation rather than the platform Location.
            request.onLocation(SystemGnssProvider.buildAmapLocation(this.provider, location));
        }
    }

    @Override
    public void onProviderDisabled(String name) {
        LocationRequestInfo request = this.provider.gpsRequest;
        if (request != null) {
            request.onProviderDisabled(name);
        }
    }

    @Override
    public void onProviderEnabled(String name) {
        LocationRequestInfo request = this.provider.gpsRequest;
        if (request != null) {
            request.onProviderEnabled(name);
        }
    }
}
