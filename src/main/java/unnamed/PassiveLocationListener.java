package unnamed;

import android.location.Location;
import android.location.LocationListener;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * Platform passive listener of a SystemGnssProvider: each fix any provider delivers becomes an
 * AmapLocation, tagged with that provider, for the current passive request.
 */
public final class PassiveLocationListener implements LocationListener {

    public final SystemGnssProvider provider;

    public PassiveLocationListener(SystemGnssProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationRequestInfo request = this.provider.passiveRequest;
        if (request != null) {
            AmapLocation amapLocation = SystemGnssProvider.buildAmapLocation(this.provider, location);
            if (location.getProvider() != null) {
                amapLocation.a = location.getProvider();
            }
            request.onLocation(amapLocation);
        }
    }
}
