/*
 * Builds the assistant's context payload (observation time, time zone, permission flags and, when
 * allowed, a location fix) and delivers it once to a CallbackSink. locate reads the permission and
 * consent status first. With location allowed, it either hands off to an AMap read on the main
 * looper or falls back to the platform LocationManager, which tries recent cached fixes and then
 * live requests raced against a timeout. Every path ends in deliverLocation, which queues a
 * LocationContextTask on the instance's single-thread executor.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.BaseBundle;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each instance owns one executor and one main-looper Handler. Nothing in this class shuts the
 * executor down.
 */
public final class AssistantContextReader {
    public final Context context;
    public final ExecutorService executor;
    public final Handler mainHandler;

    public AssistantContextReader(Context context) {
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor();
        // Timeouts are posted here, so they run on the main thread, the same thread as the
        // location callbacks that cancel them.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds the payload and delivers it exactly once through deliverLocation(), on the executor.
     * The permission flags count as allowed only if the caller's flag is set and the permission is
     * granted. The AMap path is taken only with both the location flag and consent.
     */
    public final void locate(boolean includeLocation, boolean includeCalendar, CallbackSink sink, boolean fresh) {
        // Status is read once, so the flags in the payload and the branch below agree even if a
        // permission changes during the call.
        Map statusMap = buildStatusMap();
        // The pairs go into a LinkedHashMap in this order, so the payload keeps this key order.
        // Keys added later, such as locationProviderStatus, come after them.
        KeyValuePair[] pairs = new KeyValuePair[]{
                new KeyValuePair("observedAt", System.currentTimeMillis()),
                new KeyValuePair("timeZone", TimeZone.getDefault().getID()),
                new KeyValuePair("locationAllowed", includeLocation && Equality.areSame(statusMap.get("location"), Boolean.TRUE)),
                new KeyValuePair("calendarAllowed", includeCalendar && Equality.areSame(statusMap.get("calendar"), Boolean.TRUE))
        };
        LinkedHashMap payload = new LinkedHashMap<>(MapUtil.mapCapacity(4));
        for (int i = 0; i < 4; i++) {
            KeyValuePair pair = pairs[i];
            payload.put(pair.key, pair.value);
        }
        // This is the same test as locationAllowed above, so a fix is sought only when the payload
        // says location is allowed.
        if (includeLocation && Equality.areSame(statusMap.get("location"), Boolean.TRUE)) {
            if (ConsentUtil.hasConsent(context) && context.getSharedPreferences("assistant-location-consent", Context.MODE_PRIVATE).getBoolean("amap", false)) {
                LocationStatusHandler resultHandler = new LocationStatusHandler(this, sink, payload, statusMap, includeCalendar, fresh);
                // The check is repeated right before posting. The "amap_not_enabled" branch below
                // is reached only if consent or the preference changed between the two reads.
                if (ConsentUtil.hasConsent(context) && context.getSharedPreferences("assistant-location-consent", Context.MODE_PRIVATE).getBoolean("amap", false)) {
                    Handler looperHandler = new Handler(Looper.getMainLooper());
                    // The task gets the same Handler for its timeout, so the read and its timeout
                    // share the main looper.
                    looperHandler.post(new AmapLocateTask(context, looperHandler, fresh, resultHandler));
                    return;
                }
                resultHandler.onLocationStatus(null, null, "amap_not_enabled");
                return;
            }
            // Reached without consent or with the "amap" preference off: "amap_consent_required"
            // when consent exists but the preference is false, otherwise "amap_key_missing". The
            // code then falls back to the platform LocationManager.
            payload.put("locationProviderStatus", ConsentUtil.hasConsent(context) ? "amap_consent_required" : "amap_key_missing");
            // The status string is put in the payload before the fallback starts, so it travels
            // with whatever fix the platform path yields.
            fetchLastLocation(this, sink, payload, statusMap, fresh, includeCalendar);
            return;
        }
        // Location not allowed: deliver the payload with no fix.
        deliverLocation(this, payload, includeCalendar, statusMap, sink, null);
    }

    /**
     * Without PackageManager.GET_META_DATA metaData would be null and the AMap key would always
     * read as missing. A blank key counts as not configured.
     */
    public final Map buildStatusMap() {
        try {
            // Only ACCESS_COARSE_LOCATION is checked; fine location is not consulted.
            Boolean locationGranted = context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
            KeyValuePair locationPair = new KeyValuePair("location", locationGranted);
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            BaseBundle metaData = applicationInfo.metaData;
            String apiKey;
            if (metaData != null) {
                apiKey = metaData.getString("com.amap.api.v2.apikey");
            } else {
                apiKey = null;
            }
            // The map has five keys: location, amapConfigured, amapConsent, amapAsked and
            // calendar. Consent and asked read false when the preferences were never written.
            return MapUtil.mapOf(new KeyValuePair[]{
                    locationPair,
                    new KeyValuePair(
                            "amapConfigured",
                            !(apiKey == null || StringHelpers.isBlank(apiKey))
                    ),
                    new KeyValuePair("amapConsent", context.getSharedPreferences("assistant-location-consent", Context.MODE_PRIVATE).getBoolean("amap", false)),
                    new KeyValuePair("amapAsked", context.getSharedPreferences("assistant-location-consent", Context.MODE_PRIVATE).getBoolean("asked", false)),
                    new KeyValuePair(
                            "calendar",
                            context.checkSelfPermission("android.permission.READ_CALENDAR") == PackageManager.PERMISSION_GRANTED
                    )
            });
        } catch (Throwable thrown) {
            // Rethrows unchecked, so a NameNotFoundException from getApplicationInfo reaches the
            // caller undeclared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Order of preference is fused, network, gps, passive, limited to providers this device lists.
     * Every path ends in exactly one deliverLocation(), directly or through the timeout or the
     * first accepted fresh fix.
     */
    public static final void fetchLastLocation(AssistantContextReader owner, CallbackSink sink, LinkedHashMap payload, Map statusMap, boolean fresh, boolean includeCalendar) {
        Context context = owner.context;
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        ArrayList<String> providers = new ArrayList<>();
        // Filtering against getAllProviders keeps the preference order and drops names the device
        // lacks. For example, a device without fused yields network, gps, passive.
        for (String provider : Lists.listOf(new String[]{"fused", "network", "gps", "passive"})) {
            if (locationManager.getAllProviders().contains(provider)) {
                providers.add(provider);
            }
        }
        ArrayList<Location> availableLocations = new ArrayList<>();
        for (String provider : providers) {
            Location location = null;
            try {
                // A provider that throws here, for example without permission, is simply skipped.
                location = locationManager.getLastKnownLocation(provider);
            } catch (Exception e) {
            }
            if (location != null) {
                availableLocations.add(location);
            }
        }
        // Keep cached fixes that are at most 30 minutes old.
        ArrayList<Location> recentLocations = new ArrayList<>();
        for (Location location : availableLocations) {
            long age = System.currentTimeMillis() - location.getTime();
            // The age must not be negative, so fixes stamped in the future are dropped; the upper
            // bound is inclusive at 1,800,000 ms.
            if (0L <= age && age < 1800001L) {
                recentLocations.add(location);
            }
        }
        Iterator<Location> iterator = recentLocations.iterator();
        // Picks the fix with the largest timestamp. Only a strictly newer time replaces the
        // current pick, so on a tie the provider earlier in preference order wins.
        Location freshestCache = null;
        if (iterator.hasNext()) {
            freshestCache = iterator.next();
            long time = freshestCache.getTime();
            while (iterator.hasNext()) {
                Location next = iterator.next();
                long nextTime = next.getTime();
                if (time < nextTime) {
                    freshestCache = next;
                    time = nextTime;
                }
            }
        }
        // In fresh mode a cached fix must be under 2 minutes old; otherwise any fix kept above is
        // good enough.
        if (freshestCache != null && (!fresh || System.currentTimeMillis() - freshestCache.getTime() < 120000L)) {
            // For example, in fresh mode a cached fix 90 s old is delivered here, while one 3 min
            // old falls through to live requests.
            deliverLocation(owner, payload, includeCalendar, statusMap, sink, freshestCache);
            return;
        }
        // getCurrentLocation needs API 30, so older devices get no fresh request and no fix.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            deliverLocation(owner, payload, includeCalendar, statusMap, sink, null);
            return;
        }
        // For example, outside fresh mode with all four providers listed and enabled, only fused
        // and network are asked.
        ArrayList<String> enabledProviders = new ArrayList<>();
        for (String provider : providers) {
            // The passive provider never produces a new fix, so it is never asked. GPS is asked
            // only in fresh mode.
            if (!Equality.areSame(provider, "passive") && (fresh || !Equality.areSame(provider, "gps"))) {
                boolean enabled = false;
                try {
                    // A provider whose enabled check throws counts as disabled.
                    enabled = locationManager.isProviderEnabled(provider);
                } catch (Exception e) {
                }
                if (enabled) {
                    enabledProviders.add(provider);
                }
            }
        }
        // With no provider to ask, the payload is delivered now without a fix instead of waiting
        // for a timeout.
        if (enabledProviders.isEmpty()) {
            deliverLocation(owner, payload, includeCalendar, statusMap, sink, null);
            return;
        }
        // Shared by the timeout and every request callback, so only one of them delivers.
        AtomicBoolean completed = new AtomicBoolean(false);
        // One CancellationSignal per enabled provider, paired with it by the index i below.
        ArrayList<CancellationSignal> signals = new ArrayList<>(CollectionHelpers.sizeOf(enabledProviders));
        for (String provider : enabledProviders) {
            signals.add(new CancellationSignal());
        }
        // Filled only on the listener path, so cancelRequests removes exactly the listeners that
        // were registered.
        ArrayList<Object> listeners = new ArrayList<>();
        // Built before the requests so every callback can refer to it and remove it from
        // mainHandler when that callback wins.
        FreshFixTimeout timeoutTask = new FreshFixTimeout(completed, signals, listeners, locationManager, owner, payload, includeCalendar, statusMap, sink);
        // The timeout delivers without a fix if no request succeeds in time: 45 s in fresh mode,
        // 30 s otherwise.
        owner.mainHandler.postDelayed(timeoutTask, fresh ? 45000L : 30000L);
        int i = 0;
        for (String provider : enabledProviders) {
            try {
                // On API 31+, fresh mode uses a listener, which must later be removed through
                // removeUpdates. Other requests are one-shot and stopped through their
                // CancellationSignal.
                if (fresh && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    LocationRequestBuilder.reset();
                    LocationRequest request = LocationRequestBuilder.withQuality(LocationRequestBuilder.withInterval(LocationRequestBuilder.withPriority(LocationRequestBuilder.create()))).build();
                    FreshLocationListener listener = new FreshLocationListener(fresh, completed, owner, timeoutTask, signals, listeners, locationManager, payload, includeCalendar, statusMap, sink);
                    // The listener is recorded before it is registered, so cancelRequests can
                    // remove it even if the first fix arrives at once.
                    listeners.add(listener);
                    // Callbacks run on the main executor, the same thread as the timeout posted on
                    // mainHandler.
                    locationManager.requestLocationUpdates(provider, request, context.getMainExecutor(), listener);
                } else {
                    locationManager.getCurrentLocation(provider, signals.get(i), context.getMainExecutor(),
                            new LocationConsumer(fresh, completed, owner, timeoutTask, signals, listeners, locationManager, payload, includeCalendar, statusMap, sink));
                }
            } catch (Exception e) {
            }
            // i advances even after a failure, so each provider keeps its own signal.
            i++;
        }
    }

    /**
     * Null or stale fixes are ignored so other providers or the timeout can still finish. The
     * compareAndSet lets only the first accepted fix stop the timeout, cancel the requests and
     * deliver.
     */
    public static final void onFreshLocation(boolean fresh, AtomicBoolean completed, AssistantContextReader owner, FreshFixTimeout timeoutTask, ArrayList signals, ArrayList listeners,
            LocationManager locationManager, LinkedHashMap payload, boolean includeCalendar, Map statusMap, CallbackSink sink, Location location) {
        if (location != null) {
            // 2 minutes in fresh mode and 30 minutes otherwise, the same limits as for cached
            // fixes.
            int maxAge = fresh ? 120000 : 1800000;
            long age = System.currentTimeMillis() - location.getTime();
            // compareAndSet comes last, so a rejected fix does not claim completion; in fresh mode
            // a fix stamped 150 s ago fails the age test and leaves completed false. Both limits
            // are inclusive here, so a fix exactly 120,000 ms old is accepted, unlike the
            // cached-fix test in fresh mode.
            if (0L <= age && age <= maxAge && completed.compareAndSet(false, true)) {
                // The timeout is removed first so it does not run after this delivery.
                owner.mainHandler.removeCallbacks(timeoutTask);
                cancelRequests(signals, listeners, locationManager);
                deliverLocation(owner, payload, includeCalendar, statusMap, sink, location);
            }
        }
    }

    /**
     * Stops all outstanding work in one call: every signal, including those of providers that
     * already answered, and every registered listener.
     */
    public static final void cancelRequests(ArrayList signals, ArrayList listeners, LocationManager locationManager) {
        for (Object cancellationSignal : signals) {
            ((CancellationSignal) cancellationSignal).cancel();
        }
        for (Object locationListener : listeners) {
            locationManager.removeUpdates((LocationListener) locationListener);
        }
    }

    /**
     * The single-thread executor runs deliveries one at a time in submission order. A null
     * location means no fix was obtained.
     */
    public static void deliverLocation(AssistantContextReader owner, LinkedHashMap payload, boolean includeCalendar, Map statusMap, CallbackSink sink, Location location) {
        // The task receives the payload, the fix or null, the owner, the calendar flag, the status
        // map and the sink; its first two constructor arguments are null here.
        owner.executor.execute(new LocationContextTask(null, null, payload, location, owner, includeCalendar, statusMap, sink));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The return type exists only so callers can write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
