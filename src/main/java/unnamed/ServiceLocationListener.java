/*
 * Records when the latest location fix was taken, writing it straight into the owning
 * AssistantLocationService's lastFixTime.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;

import com.cynonex.privateclaw.mobile.AssistantLocationService;

/**
 * The location service's periodic updates: keeps the time of the latest fix.
 */
public final class ServiceLocationListener implements LocationListener {
    public final AssistantLocationService service;

    public ServiceLocationListener(AssistantLocationService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        // getTime() is the fix's own UTC time in milliseconds, not the time the update was
        // received.
        service.lastFixTime = location.getTime();
    }
}
