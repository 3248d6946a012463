package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Location listener that forwards every update, together with its captured state, to FilterSink.
 */
public final class GpsLocationListener implements LocationListener {
    /**
     * The field names do not match what they hold: listenerSink stores the FilterSink argument
     * and requestOptions stores the StatusSink argument.
     */
    public final boolean gpsEnabled;
    /**
     * The AtomicBoolean is stored by reference, so any code holding the same instance sees the
     * same stopped state.
     */
    public final AtomicBoolean stopped;
    public final FilterSink listenerSink;
    public final StatusSink requestOptions;
    public final ArrayList successHandlers;
    public final ArrayList failHandlers;
    public final LocationManager locationManager;
    public final LinkedHashMap extras;
    public final boolean debugEnabled;
    public final Map params;
    public final CallbackSink callback;

    public GpsLocationListener(
            boolean gpsEnabled,
            AtomicBoolean stopped,
            FilterSink locationHelper,
            StatusSink statusSink,
            ArrayList successHandlers,
            ArrayList failHandlers,
            LocationManager locationManager,
            LinkedHashMap extras,
            boolean debugEnabled,
            Map params,
            CallbackSink callbackSink) {
        this.gpsEnabled = gpsEnabled;
        this.stopped = stopped;
        this.listenerSink = locationHelper;
        this.requestOptions = statusSink;
        this.successHandlers = successHandlers;
        this.failHandlers = failHandlers;
        this.locationManager = locationManager;
        this.extras = extras;
        this.debugEnabled = debugEnabled;
        this.params = params;
        this.callback = callbackSink;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // The listener keeps no state of its own. Every callback passes all captured values plus
        // the new Location on to the static helper.
        FilterSink.onFreshLocation(
                gpsEnabled,
                stopped,
                listenerSink,
                requestOptions,
                successHandlers,
                failHandlers,
                locationManager,
                extras,
                debugEnabled,
                params,
                callback,
                location);
    }
}
