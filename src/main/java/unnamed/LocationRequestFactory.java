/*
 * Static steps that build the service's platform request with a 180000 ms interval; withInterval
 * and withMinDistance return the builder passed in so calls chain.
 */
package unnamed;

import android.location.LocationRequest;

/**
 * The API 31 request of the location service, as the older overload: 3 minutes and 1 km.
 */
public final class LocationRequestFactory {
    public static void ensureAvailable() {
    }

    public static LocationRequest.Builder newBuilder() {
        return new LocationRequest.Builder(180_000L);
    }

    public static LocationRequest.Builder withInterval(LocationRequest.Builder builder) {
        return builder.setMinUpdateIntervalMillis(180_000L);
    }

    public static LocationRequest.Builder withMinDistance(LocationRequest.Builder builder) {
        // Updates within 1000 m of the last delivered one are held back.
        return builder.setMinUpdateDistanceMeters(1_000.0f);
    }
}
