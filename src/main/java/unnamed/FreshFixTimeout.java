/*
 * Runs when a fresh-fix request has waited too long. It shares the completed flag with the
 * request's location listener, so that whichever of the two runs first does the delivery.
 */
package unnamed;

import android.location.LocationManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The timeout of a fresh-fix request: unless a fix came first, it stops the requests and delivers
 * the payload without a fix.
 */
public final class FreshFixTimeout implements Runnable {
    public final AtomicBoolean completed;
    public final ArrayList signals;
    public final ArrayList listeners;
    public final LocationManager locationManager;
    public final AssistantContextReader owner;
    public final LinkedHashMap payload;
    public final boolean includeCalendar;
    public final Map statusMap;
    public final CallbackSink sink;

    public FreshFixTimeout(AtomicBoolean completed, ArrayList signals, ArrayList listeners, LocationManager locationManager,
            AssistantContextReader owner, LinkedHashMap payload, boolean includeCalendar, Map statusMap, CallbackSink sink) {
        this.completed = completed;
        this.signals = signals;
        this.listeners = listeners;
        this.locationManager = locationManager;
        this.owner = owner;
        this.payload = payload;
        this.includeCalendar = includeCalendar;
        this.statusMap = statusMap;
        this.sink = sink;
    }

    @Override
    public void run() {
        // compareAndSet lets only the first caller through; if a fix has already set the flag, the
        // timeout does nothing.
        if (completed.compareAndSet(false, true)) {
            // Cancels the outstanding requests before the fallback result is delivered.
            AssistantContextReader.cancelRequests(signals, listeners, locationManager);
            // The final null stands for the missing location.
            AssistantContextReader.deliverLocation(owner, payload, includeCalendar, statusMap, sink, null);
        }
    }
}
