// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves.
package com.amap.api.location;

/** Receives the answers of an AMapLocationClient on the main thread. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
