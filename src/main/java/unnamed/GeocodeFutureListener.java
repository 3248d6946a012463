/*
 * Adapts the asynchronous Geocoder callback to a CompletableFuture, so a caller can wait for the
 * result.
 */
package unnamed;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Completes the future with the first address found (null for none), or with the geocoder's error.
 */
public final class GeocodeFutureListener implements Geocoder.GeocodeListener {
    public final CompletableFuture future;

    public GeocodeFutureListener(CompletableFuture future) {
        this.future = future;
    }

    @Override
    public void onGeocode(List<Address> addresses) {
        // An empty list completes the future with null rather than failing it.
        future.complete(addresses.isEmpty() ? null : addresses.get(0));
    }

    @Override
    public void onError(String errorMessage) {
        // A caller waiting with get then receives an ExecutionException whose cause is this
        // IOException.
        future.completeExceptionally(new IOException(errorMessage));
    }
}
