/*
 * Static steps that assemble a platform LocationRequest.Builder for a fresh fix. create sets a
 * 1000 ms interval, and each with* helper returns the builder it was given so the calls chain.
 */
package unnamed;

import android.location.LocationRequest;

/**
 * The API 31 request of a fresh fix: high accuracy, one-second updates, ending with the 45 s
 * timeout of the fresh read.
 */
public final class LocationRequestBuilder {
    public static void reset() {
    }

    public static LocationRequest.Builder create() {
        return new LocationRequest.Builder(1000L);
    }

    public static LocationRequest.Builder withPriority(LocationRequest.Builder builder) {
        return builder.setQuality(LocationRequest.QUALITY_HIGH_ACCURACY);
    }

    public static LocationRequest.Builder withInterval(LocationRequest.Builder builder) {
        return builder.setMinUpdateIntervalMillis(1000L);
    }

    public static LocationRequest.Builder withQuality(LocationRequest.Builder builder) {
        // A duration of 45000 ms ends the request after 45 s whether or not a fix arrived.
        return builder.setDurationMillis(45000L);
    }
}
