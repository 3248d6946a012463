/*
 * Receives location updates for a fresh-fix request. It forwards each one, with every value
 * captured at construction, to AssistantContextReader.onFreshLocation. It carries the request's
 * timeout task and completed flag along with the payload, status map and sink, and never changes
 * them after construction.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Location listener that forwards every update, together with its captured state, to
 * AssistantContextReader.
 */
public final class FreshLocationListener implements LocationListener {
    /**
     * Passed through unchanged; the listener itself never reads it.
     */
    public final boolean fresh;
    /**
     * The AtomicBoolean is stored by reference, so any code holding the same instance sees the
     * same completed state.
     */
    public final AtomicBoolean completed;
    public final AssistantContextReader owner;
    /**
     * The timeout runnable of the same request, handed on with each update.
     */
    public final FreshFixTimeout timeoutTask;
    public final ArrayList signals;
    public final ArrayList listeners;
    public final LocationManager locationManager;
    /**
     * The payload, calendar flag, status map and sink go to the helper unchanged on every update.
     */
    public final LinkedHashMap payload;
    public final boolean includeCalendar;
    public final Map statusMap;
    public final CallbackSink sink;

    public FreshLocationListener(
            boolean fresh,
            AtomicBoolean completed,
            AssistantContextReader owner,
            FreshFixTimeout timeoutTask,
            ArrayList signals,
            ArrayList listeners,
            LocationManager locationManager,
            LinkedHashMap payload,
            boolean includeCalendar,
            Map statusMap,
            CallbackSink sink) {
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
    public final void onLocationChanged(Location location) {
        // The listener keeps no state of its own. Every callback passes all captured values plus
        // the new Location on to the static helper.
        AssistantContextReader.onFreshLocation(
                fresh,
                completed,
                owner,
                timeoutTask,
                signals,
                listeners,
                locationManager,
                payload,
                includeCalendar,
                statusMap,
                sink,
                location);
    }
}
