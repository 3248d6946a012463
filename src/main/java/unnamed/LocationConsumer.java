package unnamed;

import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * Binds the arguments of one AssistantContextReader.onFreshLocation call into a Consumer. The constructor
 * keeps the caller's references, so stopped, the lists, cache and extras are shared with the
 * caller. Every accepted object must be a Location or the cast throws ClassCastException.
 */
public final class LocationConsumer implements Consumer {

    public final boolean enabled;

    public final AtomicBoolean stopped;

    public final AssistantContextReader filter;

    public final StatusSink sink;

    public final ArrayList pendingLocations;

    public final ArrayList results;

    public final LocationManager locationManager;

    public final LinkedHashMap cache;

    public final boolean forceUpdate;

    public final Map extras;

    public final CallbackSink callback;

    public LocationConsumer(boolean enabled, AtomicBoolean stopped, AssistantContextReader filter, StatusSink sink, ArrayList pendingLocations, ArrayList results, LocationManager locationManager, LinkedHashMap cache, boolean forceUpdate, Map extras, CallbackSink callback) {
        this.enabled = enabled;
        this.stopped = stopped;
        this.filter = filter;
        this.sink = sink;
        this.pendingLocations = pendingLocations;
        this.results = results;
        this.locationManager = locationManager;
        this.cache = cache;
        this.forceUpdate = forceUpdate;
        this.extras = extras;
        this.callback = callback;
    }

    @Override
    public final void accept(Object location) {
        AssistantContextReader.onFreshLocation(enabled, stopped, filter, sink, pendingLocations, results, locationManager, cache, forceUpdate, extras, callback, (Location) location);
    }
}
