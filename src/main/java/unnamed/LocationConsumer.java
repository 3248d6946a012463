package unnamed;

import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * Binds the arguments of one AssistantContextReader.onFreshLocation call into a Consumer. The
 * constructor keeps the caller's references, so completed, signals, listeners, payload and
 * statusMap are shared with the caller. Every accepted object must be a Location or the cast
 * throws ClassCastException.
 */
public final class LocationConsumer implements Consumer {

    public final boolean fresh;

    public final AtomicBoolean completed;

    public final AssistantContextReader owner;

    public final FreshFixTimeout timeoutTask;

    public final ArrayList signals;

    public final ArrayList listeners;

    public final LocationManager locationManager;

    public final LinkedHashMap payload;

    public final boolean includeCalendar;

    public final Map statusMap;

    public final CallbackSink sink;

    public LocationConsumer(boolean fresh, AtomicBoolean completed, AssistantContextReader owner, FreshFixTimeout timeoutTask, ArrayList signals, ArrayList listeners, LocationManager locationManager, LinkedHashMap payload, boolean includeCalendar, Map statusMap, CallbackSink sink) {
        this.fresh = fresh;
        this.completed = completed;
        this.owner = owner;
        this.timeoutTask = timeoutTask;
        this.signals = signals;
        this.listeners = listeners;
        this.locationManager = locationManager;
        this.payload = payload;
        this.includeCalendar = includeCalendar;
        this.statusMap = statusMap;
        this.sink = sink;
    }

    @Override
    public final void accept(Object location) {
        AssistantContextReader.onFreshLocation(fresh, completed, owner, timeoutTask, signals, listeners, locationManager, payload, includeCalendar, statusMap, sink, (Location) location);
    }
}
