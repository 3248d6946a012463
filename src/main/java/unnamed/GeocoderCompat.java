/*
 * Uses the listener form of Geocoder.getFromLocation, which exists from API 33; the result arrives
 * on the listener, not as a return value.
 */
package unnamed;

import android.location.Geocoder;

/**
 * The asynchronous reverse geocoding of API 33, asking for one address.
 */
public final class GeocoderCompat {
    public static void getFromLocation(Geocoder geocoder, double latitude, double longitude, GeocodeFutureListener listener) {
        // Asks for at most one address, the same one the listener passes on.
        geocoder.getFromLocation(latitude, longitude, 1, listener);
    }
}
