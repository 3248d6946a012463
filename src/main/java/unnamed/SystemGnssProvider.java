/*
 * Adapts the platform LocationManager to the provider interface. Each register or request method
 * checks location permission, stores the client listener or request, and registers one of the
 * shared platform callbacks built in the constructor. The static converter turns a platform
 * Location into the location type read by IodDiscernProvider: it corrects the timestamp, may
 * replace accuracy from device-specific state, and adds satellite, source and mock flags.
 * gpsRequest, measurementListener and measuring are kept so stop can remove and replay the GPS and
 * measurement registrations. Exceptions from platform calls are caught and turned into return
 * values.
 */
package unnamed;

import android.location.GnssMeasurementRequest;
import android.location.Location;
import android.location.LocationManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;

import java.lang.reflect.Method;
import java.util.Objects;

public final class SystemGnssProvider implements GnssProviderApi {

    /**
     * Set to "sysgnssprd", the same string the log calls pass directly.
     */
    public String tag;

    /**
     * Last request given to requestGpsUpdates; stop passes it to removeGpsUpdates and then replays
     * it.
     */
    public LocationRequestInfo gpsRequest;

    public LocationRequestInfo passiveRequest;

    /**
     * Stored by addNmeaListener before the platform registration is tried, even when that
     * registration fails.
     */
    public NmeaListener nmeaListener;

    public StatusCallbackListener statusListener;

    /**
     * stop reuses this request to re-register measurements when measuring was set.
     */
    public MeasurementRequest measurementListener;

    public NavRequest navListener;

    /**
     * Runs on the holder's looper, or the main looper without one. NMEA, measurement and nav
     * callbacks are delivered here, and DIM tasks are posted here. Status callbacks get their own
     * handler.
     */
    public Handler handler;

    /**
     * Largest allowed gap, in whole seconds, between a fix's elapsed time and the local clock. 0,
     * or any negative value other than -1, turns the check off.
     */
    public long gapThresholdSeconds;

    /**
     * Set by registerMeasurements above API N and cleared by unregisterMeasurements; stop
     * re-registers measurements only when it was set.
     */
    public boolean measuring;

    /**
     * When set, the static converter records the names of the platform extras keys.
     */
    public boolean debugExtras;

    /**
     * There is one platform callback of each kind. Each unregister method removes its callback
     * without looking at the listener argument.
     */
    public NmeaCallback nmeaCallback;

    public GnssStatusCallback statusCallback;

    public NavMessageCallback navCallback;

    public MeasurementCallback measurementCallback;

    public PassiveLocationListener passiveLocationListener;

    public SystemGpsListener gpsLocationListener;

    /**
     * Creates the platform callbacks, which pass events on to the registered client listeners,
     * and the handler they and the DIM refresh tasks run on (the main looper without one given).
     */
    public SystemGnssProvider(LooperHolder looperHolder) {
        Looper looper = looperHolder != null ? looperHolder.looper : null;
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.tag = "sysgnssprd";
        this.nmeaCallback = new NmeaCallback(this);
        this.statusCallback = new GnssStatusCallback(this);
        this.measurementCallback = new MeasurementCallback(this);
        this.navCallback = new NavMessageCallback(this);
        this.passiveLocationListener = new PassiveLocationListener(this);
        this.gpsLocationListener = new SystemGpsListener(this);
    }

    /**
     * Builds a GPS-provider location from a platform fix, using the provider for its gap threshold
     * and debug flag. Any throwable is logged, and the partly filled object is still returned, so
     * the result is never null.
     */
    public static AmapLocation buildAmapLocation(SystemGnssProvider provider, Location location) {
        AmapLocation amapLocation = new AmapLocation(LocationManager.GPS_PROVIDER, 0, -999);
        try {
            amapLocation.f = location.getLatitude();
            amapLocation.g = location.getLongitude();
            amapLocation.d = location.getTime();
            int sdkInt = Build.VERSION.SDK_INT;
            // e holds elapsed realtime in nanoseconds, and the check below compares in
            // milliseconds, then whole seconds. For example, with threshold 5, local time 100000
            // ms and fix time 93500 ms, 6500 / 1000 = 6 >= 5, so e becomes 100000 * 1000000 ns.
            amapLocation.e = location.getElapsedRealtimeNanos();
            Objects.requireNonNull(AppContextHolder.clock);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long threshold = provider.gapThresholdSeconds;
            // Fall back to the local clock when the fix time lags too far behind it; -1 always does
            if ((threshold > 0 || threshold == -1) && Math.abs(elapsedRealtime - (location.getElapsedRealtimeNanos() / 1000000)) / 1000 >= provider.gapThresholdSeconds) {
                amapLocation.e = elapsedRealtime * 1000000;
            }
            // Stores the local receive time, in milliseconds, as an extra.
            amapLocation.i("gnss_first_rec_time", elapsedRealtime);
            amapLocation.h = location.getAltitude();
            amapLocation.k = location.getAccuracy();
            // Accuracy may be replaced from device-specific DIM state. When both replacement
            // conditions hold, the second runs last and wins.
            if (PermissionChecker.supportsDimAccuracy() && HuaweiDimState.isAvailable() && HuaweiDimState.enabled) {
                amapLocation.k = !HuaweiDimState.isAvailable() ? 10000.0f : (float) HuaweiDimState.accuracy;
            }
            if (PermissionChecker.supportsFlAcc() && MeizuDimState.isAvailable() && MeizuDimState.enabled) {
                // The "flAcc" extra is parsed as a float. No extras, a missing key (parseFloat of
                // null throws) or unparsable text all give 2000.
                BaseBundle accuracyExtras = location.getExtras();
                float flAccuracy;
                if (accuracyExtras != null) {
                    try {
                        flAccuracy = Float.parseFloat(accuracyExtras.getString("flAcc"));
                    } catch (Exception e) {
                        flAccuracy = 2000.0f;
                    }
                } else {
                    flAccuracy = 2000.0f;
                }
                amapLocation.k = flAccuracy;
            }
            amapLocation.j = location.getBearing();
            amapLocation.i = location.getSpeed();
            // The three accuracy getters exist only from API 26 (O), so older devices leave these
            // fields as constructed.
            if (sdkInt >= Build.VERSION_CODES.O) {
                amapLocation.n = location.getBearingAccuracyDegrees();
                amapLocation.m = location.getSpeedAccuracyMetersPerSecond();
                amapLocation.l = location.getVerticalAccuracyMeters();
            }
            BaseBundle extras = location.getExtras();
            if (extras != null) {
                try {
                    // The count is narrowed to byte, so counts above 127 wrap (200 becomes -56); a
                    // missing key gives 0.
                    amapLocation.i("satelliteCount", (byte) extras.getInt("satellites", 0));
                    // On devices passing either device check, SourceType 128 sets source code 768.
                    // A value with bit 2 set and bit 1 clear, such as 2 or 6 but not 3, sets 770,
                    // which IodDiscernProvider's fast GPS test looks at. Anything else keeps the
                    // code from the constructor.
                    if (PermissionChecker.isHuaweiDevice() || PermissionChecker.isSourceTypeDevice()) {
                        int sourceType = extras.getInt("SourceType", -1);
                        if (sourceType == 128) {
                            amapLocation.c = 768;
                        } else if ((sourceType & 2) == 2 && (sourceType & 1) != 1) {
                            amapLocation.c = 770;
                        }
                    }
                    if (provider.debugExtras) {
                        // Key names are joined as "oe_<key>#", so keys a and b give "oe_a#oe_b#",
                        // and the result is cut to 1000 characters. An empty bundle adds nothing.
                        StringBuilder sb = new StringBuilder();
                        for (String key : extras.keySet()) {
                            sb.append("oe_").append(key).append("#");
                        }
                        String keys = sb.toString();
                        if (!StringUtils.isBlank(keys)) {
                            amapLocation.i("extrasKeys", keys.length() > 1000 ? keys.substring(0, 1000) : keys);
                        }
                    }
                } catch (Exception e) {
                    Logger.error("sysgnssprd", "", e);
                }
            }
            // Mock status is read by reflection: the Method is looked up once and cached in
            // AppContextHolder, and any failure leaves the flag at 0.
            int mockFlag = 0;
            try {
                if (AppContextHolder.mockMethod == null) {
                    AppContextHolder.mockMethod = Location.class.getMethod("isFromMockProvider");
                }
                Method method = AppContextHolder.mockMethod;
                if (method != null) {
                    mockFlag = ((Boolean) method.invoke(location)) ? 1 : 0;
                }
            } catch (Exception e) {
            }
            amapLocation.s = mockFlag;
        } catch (Throwable t) {
            Logger.error("sysgnssprd", "", t);
        }
        return amapLocation;
    }

    @Override
    public final boolean addNmeaListener(NmeaListener listener, LooperHolder looperHolder) {
        NmeaCallback nmeaCallback = this.nmeaCallback;
        // Without fine location permission, it returns false before storing the listener.
        // Otherwise it returns the platform's result, or false on an exception.
        if (!PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            Logger.warn("sysgnssprd", "addNmeaListener: no loc permission");
            return false;
        }
        this.nmeaListener = listener;
        if (nmeaCallback == null) {
            return false;
        }
        try {
            return LocationServices.locationManager().addNmeaListener(nmeaCallback, this.handler);
        } catch (Exception e) {
            Logger.error("sysgnssprd", "", e);
            return false;
        }
    }

    @Override
    public final boolean registerStatusCallback(StatusCallbackListener listener, LooperHolder looperHolder) {
        if (!PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            Logger.warn("sysgnssprd", "registerSatelliteStatusCallback: no loc permission");
            return false;
        }
        this.statusListener = listener;
        try {
            if (this.statusCallback == null) {
                return false;
            }
            LocationManager locationManager = LocationServices.locationManager();
            GnssStatusCallback gnssStatusCallback = this.statusCallback;
            // Uses the shared AppContextHolder looper, falling back to the main looper, rather
            // than the looperHolder argument or this.handler.
            LooperHolder sharedLooperHolder = AppContextHolder.looperHolder;
            Looper looper = sharedLooperHolder != null ? sharedLooperHolder.looper : null;
            if (looper == null) {
                looper = Looper.getMainLooper();
            }
            return locationManager.registerGnssStatusCallback(gnssStatusCallback, new Handler(looper));
        } catch (Exception e) {
            Logger.error("sysgnssprd", "", e);
            return false;
        }
    }

    @Override
    public final boolean registerMeasurements(MeasurementRequest request, LooperHolder looperHolder) {
        MeasurementCallback measurementCallback = this.measurementCallback;
        boolean registered = false;
        if (!PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            Logger.warn("sysgnssprd", "registerGnssMeasurementsCallback: no loc permission");
            return false;
        }
        this.measurementListener = request;
        int sdkInt = Build.VERSION.SDK_INT;
        // Measurement callbacks need an API level above N (24). Below that, false is returned, but
        // the request has already been stored.
        if (sdkInt > Build.VERSION_CODES.N && measurementCallback != null) {
            try {
                String message;
                // From API 31 (S), config "gnss_full_tracking" selects a full-tracking request
                // delivered on PrefsHelper.executor(); otherwise the plain registration uses
                // this.handler.
                if (sdkInt >= Build.VERSION_CODES.S && ConfigStore.INSTANCE.getBoolean("gnss_full_tracking", false)) {
                    GnssMeasurementRequest.Builder builder = new GnssMeasurementRequest.Builder().setFullTracking(true);
                    registered = LocationServices.locationManager().registerGnssMeasurementsCallback(builder.build(), PrefsHelper.executor(), measurementCallback);
                    this.measuring = true;
                    message = "request rgm full";
                } else {
                    // Set before the call here, so measuring is true even when registration
                    // throws. In the full-tracking branch it is set only after the call returns.
                    this.measuring = true;
                    registered = LocationServices.locationManager().registerGnssMeasurementsCallback(measurementCallback, this.handler);
                    message = "request rgm";
                }
                Logger.info("sysgnssprd", message);
                return registered;
            } catch (Exception e) {
                Logger.error("sysgnssprd", "", e);
                return registered;
            }
        }
        return registered;
    }

    @Override
    public final void startDimLocator() {
        Handler handler = this.handler;
        MaintenanceTask task;
        // Posts at most one task, chosen in priority order: 7 for the first DIM state, 8 for the
        // second, 9 when the vendor device reports its flag, and 10 for the last pair of checks.
        // When none applies, nothing is posted.
        if (PermissionChecker.supportsDimAccuracy() && HuaweiDimState.isAvailable()) {
            task = new MaintenanceTask(7);
        } else if (PermissionChecker.supportsFlAcc() && MeizuDimState.isAvailable()) {
            task = new MaintenanceTask(8);
        } else {
            if (PermissionChecker.isHuaweiDevice()) {
                boolean huaweiDimEnabled;
                try {
                    // A failure reading the flag is logged and treated as disabled.
                    huaweiDimEnabled = HuaweiDimFlag.available;
                } catch (Exception e) {
                    Logger.error("HuaweiDimLocator", e);
                    huaweiDimEnabled = false;
                }
                if (huaweiDimEnabled) {
                    handler.post(new MaintenanceTask(9));
                    return;
                }
            }
            if (!FakeHuaweiDimLocator.isFakeHuawei() || !FakeHuaweiDimLocator.isDimAvailable()) {
                return;
            }
            task = new MaintenanceTask(10);
        }
        handler.post(task);
    }

    // Drops the current GPS and measurement registrations and registers them again
    @Override
    public final void stop() {
        removeGpsUpdates(this.gpsRequest);
        // Must be read before unregisterMeasurements, which clears measuring; read afterwards it
        // would always be false and measurements would never be re-registered.
        boolean wasMeasuring = this.measuring;
        unregisterMeasurements(this.measurementListener);
        LocationRequestInfo locationRequestInfo = this.gpsRequest;
        if (locationRequestInfo != null) {
            // Replays use the shared looper, not the one given with the request.
            requestGpsUpdates(locationRequestInfo, AppContextHolder.looperHolder);
        }
        if (wasMeasuring) {
            MeasurementRequest measurementRequest = this.measurementListener;
            if (measurementRequest != null) {
                registerMeasurements(measurementRequest, AppContextHolder.looperHolder);
            }
        }
    }

    @Override
    public final boolean unregisterStatusCallback(StatusCallbackListener listener) {
        // Returns true in every case, including a missing callback or a platform exception.
        GnssStatusCallback gnssStatusCallback = this.statusCallback;
        if (gnssStatusCallback != null) {
            try {
                LocationServices.locationManager().unregisterGnssStatusCallback(gnssStatusCallback);
            } catch (Exception e) {
                Logger.error("sysgnssprd", "", e);
            }
        }
        return true;
    }

    @Override
    public final boolean unregisterMeasurements(MeasurementRequest request) {
        MeasurementCallback measurementCallback = this.measurementCallback;
        // Cleared first, on every API level, before the platform call is tried.
        this.measuring = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && measurementCallback != null) {
            try {
                LocationServices.locationManager().unregisterGnssMeasurementsCallback(measurementCallback);
                Logger.info("sysgnssprd", "remove rgm");
            } catch (Exception e) {
                Logger.error("sysgnssprd", "", e);
            }
        }
        return true;
    }

    @Override
    public final boolean registerNavCallback(NavRequest request, LooperHolder looperHolder) {
        NavMessageCallback navMessageCallback = this.navCallback;
        if (!PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            Logger.warn("sysgnssprd", "registerGnssNavigationMessageCallback: no loc permission");
            return false;
        }
        // The request is stored even when the API level is too low and false is returned.
        this.navListener = request;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N || navMessageCallback == null) {
            return false;
        }
        try {
            return LocationServices.locationManager().registerGnssNavigationMessageCallback(navMessageCallback, this.handler);
        } catch (Exception e) {
            Logger.error("sysgnssprd", "", e);
            return false;
        }
    }

    @Override
    public final boolean removeGpsUpdates(LocationRequestInfo request) {
        try {
            // Removes the shared GPS listener, then reports the request's interval and distance
            // under the same code requestGpsUpdates uses, prefixed "system gps remove:".
            LocationServices.locationManager().removeUpdates(this.gpsLocationListener);
            Logger.reportData(110143, ("system gps remove:" + request.intervalMs + "," + request.minDistance).getBytes());
            return true;
        } catch (Exception e) {
            Logger.error("sysgnssprd", "system gps remove error", e);
            return false;
        }
    }

    @Override
    public final boolean unregisterNavCallback(NavRequest request) {
        NavMessageCallback navMessageCallback = this.navCallback;
        // Returns true on API N or lower, where there is nothing to remove, and also after a
        // platform exception.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N || navMessageCallback == null) {
            return true;
        }
        try {
            LocationServices.locationManager().unregisterGnssNavigationMessageCallback(navMessageCallback);
            return true;
        } catch (Exception e) {
            Logger.error("sysgnssprd", "", e);
            return true;
        }
    }

    @Override
    public final boolean removePassiveUpdates(LocationRequestInfo request) {
        try {
            LocationServices.locationManager().removeUpdates(this.passiveLocationListener);
            // Reports "2" under the code where requestPassiveUpdates reports "1".
            Logger.reportData(110144, "2".getBytes());
            return true;
        } catch (Exception e) {
            Logger.error("sysgnssprd", "", e);
            return false;
        }
    }

    @Override
    public final boolean removeNmeaListener(NmeaListener listener) {
        // Returns true even when there is no callback or the removal throws.
        NmeaCallback nmeaCallback = this.nmeaCallback;
        if (nmeaCallback == null) {
            return true;
        }
        try {
            LocationServices.locationManager().removeNmeaListener(nmeaCallback);
            return true;
        } catch (Exception e) {
            Logger.error("sysgnssprd", "", e);
            return true;
        }
    }

    @Override
    public final boolean requestGpsUpdates(LocationRequestInfo request, LooperHolder looperHolder) {
        // Fine or coarse permission is enough here, while the callback registrations need fine.
        if (!PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION") && !PermissionChecker.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            Logger.warn("sysgnssprd", "requestGnssUpdates: no loc permission");
            return false;
        }
        // Stored before the platform call, so stop replays this request even when the call throws.
        this.gpsRequest = request;
        try {
            LocationManager locationManager = LocationServices.locationManager();
            long interval = request.intervalMs;
            float distance = (float) request.minDistance;
            SystemGpsListener gpsLocationListener = this.gpsLocationListener;
            Looper looper = looperHolder != null ? looperHolder.looper : null;
            if (looper == null) {
                looper = Looper.getMainLooper();
            }
            // Updates go to the shared GPS listener on the given looper, or the main looper
            // without one. Requesting again with the same listener replaces the earlier
            // registration at the platform.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, distance, gpsLocationListener, looper);
            Logger.reportData(110143, ("system gps request:" + request.intervalMs + "," + request.minDistance).getBytes());
            return true;
        } catch (Exception e) {
            Logger.error("sysgnssprd", "system gps request error", e);
            return false;
        }
    }

    @Override
    public final boolean isGpsEnabled() {
        try {
            // Any exception is reported as disabled.
            return LocationServices.locationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final boolean requestPassiveUpdates(LocationRequestInfo request, LooperHolder looperHolder) {
        if (!PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION") && !PermissionChecker.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            Logger.warn("sysgnssprd", "requestPassiveUpdates: no loc permission");
            return false;
        }
        // Kept as passiveRequest but never replayed by stop.
        this.passiveRequest = request;
        try {
            LocationManager locationManager = LocationServices.locationManager();
            long interval = request.intervalMs;
            float distance = (float) request.minDistance;
            PassiveLocationListener passiveLocationListener = this.passiveLocationListener;
            Looper looper = looperHolder != null ? looperHolder.looper : null;
            if (looper == null) {
                looper = Looper.getMainLooper();
            }
            // The passive provider delivers fixes that other clients request, filtered by the
            // given interval and distance.
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, interval, distance, passiveLocationListener, looper);
            Logger.reportData(110144, "1".getBytes());
            return true;
        } catch (Exception e) {
            Logger.error("sysgnssprd", "", e);
            return false;
        }
    }
}
