/*
 * Abstract GPS request whose three public fields the caller fills before handing it on. Fixes,
 * error codes and provider enable or disable events come back through the four callbacks a
 * subclass implements.
 */
package unnamed;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * A GPS location request (least interval in ms, least distance in metres, whether mock fixes are
 * dropped) and its listener.
 */
public abstract class LocationRequestInfo {
    public long intervalMs;
    public double minDistance;
    public boolean enableSpeedFilter;

    public abstract void onLocation(AmapLocation location);

    public abstract void onError(int code, String message);

    public abstract void onProviderDisabled(String provider);

    public abstract void onProviderEnabled(String provider);
}
