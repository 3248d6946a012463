/*
 * Process-wide client that registers location requests, forwards their merged settings to the
 * LocationService core, and fans incoming fixes out to each request's listener. addClient resets a
 * new request's throttle state and registers it. It then either starts the core's InitThread or
 * recomputes settings directly. updateSchedulerState, also run from onInitialized, posts provider,
 * language, network and location-update messages to the core's handler, each only while the core
 * is initialized. dispatchLocation rate-limits fixes per request and re-arms a poll timer on the
 * private NotifyThread handler, which schedulePoll and releaseIdle also manage. The listener list
 * is copy-on-write, so iteration tolerates concurrent adds.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.aps.amapapi.utils.CoreUtil;
import com.autonavi.aps.amapapi.utils.DebugUtils;
import com.autonavi.aps.amapapi.utils.SPUtil;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton manager for the AMap location service client.
 */
public final class LocationServiceClient {
    /**
     * Created lazily by getInstance using double-checked locking on lock; volatile makes the
     * published reference visible to other threads.
     */
    public static volatile LocationServiceClient instance = null;

    public static final Object lock = new Object();

    public final Context context;
    public final Handler handler;
    public final Callback schedulerCallback = new Callback(5, this);
    public final ClientOptions clientOptions;
    public final CopyOnWriteArrayList<ClientRequest> clientListeners = new CopyOnWriteArrayList<>();
    /**
     * Set once updateSchedulerState has requested location updates; a later call clears the
     * service listener and posts ServiceStateMessage 1 before requesting again.
     */
    public volatile boolean started = false;
    /**
     * When true, addClient recomputes and pushes settings itself instead of going through the
     * core's InitThread.
     */
    public volatile boolean useFallback = false;
    public LocationSupport support = null;
    public String cachedApiKey;
    /**
     * Set by releaseIdle; the next addClient posts a MaintenanceTask to the core and clears this
     * flag.
     */
    public boolean idleReleased = false;
    public long lastRequestTime;
    /**
     * Set with firstFixTime on every successful fix; schedulePoll uses the fix time to stretch the
     * next poll delay.
     */
    public volatile boolean firstFixReceived = false;
    public volatile long firstFixTime = 0;

    /**
     * Posted to handler by schedulePoll and removed by dispatchLocation and releaseIdle, so each
     * delivered notification postpones the next poll.
     */
    public final ScheduledPollTask pollRunnable = new ScheduledPollTask(1, this);

    public LocationServiceClient(Context context) {
        // Only the application context is kept, because this singleton outlives any single
        // component.
        this.context = context.getApplicationContext();

        ClientOptions options = new ClientOptions(0);
        options.deviceId = DeviceInfo.getDeviceId(this.context);
        options.imsi = DeviceInfo.getImsi(this.context);
        options.macAddress = DeviceInfo.getMacAddress(this.context);
        options.appKey = "YOUR_APP_KEY";

        // Resolve API key
        String apiKey = "";
        // The key from AMapLocationClientOption takes precedence over AppInfo.getKey. Any failure
        // leaves the key empty, and the debug log masks a non-empty key as ***.
        try {
            if (!TextUtils.isEmpty(AMapLocationClientOption.getAPIKEY())) {
                apiKey = AMapLocationClientOption.getAPIKEY();
                DebugUtils.writeCatTag("AutoNaviLocationServiceAdapter", "AMapLocationClientOption.getAPIKEY(): " + (TextUtils.isEmpty(apiKey) ? "" : "***"), "d", true);
            } else {
                apiKey = AppInfo.getKey(this.context);
                DebugUtils.writeCatTag("AutoNaviLocationServiceAdapter", "AppInfo.getKey(mContext): " + (TextUtils.isEmpty(apiKey) ? "" : "***"), "d", true);
            }
        } catch (Throwable t) {
        }
        options.apiKey = apiKey;

        // Load the stored flags into the SDK info config
        LocationSupport support = new LocationSupport();
        String currentKey = LocationLog.cachedKey;
        // Stored preference flags are copied into the SDK info config; failures are only printed,
        // so construction still completes.
        try {
            boolean exception = SPUtil.getPrefsBoolean(this.context, "pref", "exception", false);
            boolean gu = SPUtil.getPrefsBoolean(this.context, "pref", "igu", false);
            boolean iw = SPUtil.getPrefsBoolean(this.context, "pref", "iw", false);
            boolean iu = SPUtil.getPrefsBoolean(this.context, "pref", "iu", false);
            SPUtil.getPrefsBoolean(this.context, "pref", "fu", false);

            SdkInfoConfig config = SdkInfoConfig.of(CoreUtil.getSDKInfo());
            config.context = this.context.getApplicationContext();

            config = SdkInfoConfig.of(CoreUtil.getSDKInfo());
            config.exceptionEnabled = exception;
            config.guEnabled = gu;
            config.iwEnabled = iw;
            config.iuEnabled = iu;
            config.extra = null;
            config.load();
            config.save();

            LocationLog.cachedKey = DeviceInfo.getPackageName(this.context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        this.support = support;

        options.locationSupport = support;

        NetworkCallbackAdapter adapter = new NetworkCallbackAdapter();
        adapter.target = this.context;
        options.callbackAdapter = adapter;

        options.enabled = true;
        this.clientOptions = options;

        // Listener callbacks and the poll timer run on this dedicated NotifyThread looper rather
        // than the caller's thread.
        HandlerThread thread = new HandlerThread("NotifyThread");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    public static LocationServiceClient getInstance(Context context) {
        // The unlocked first check avoids locking once the instance exists; the second check under
        // lock stops two threads from both constructing it. Only the first caller's Context is
        // ever used.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LocationServiceClient(context);
                }
            }
        }
        return instance;
    }

    // ---- Location notification ----

    public final void notifyLocation(AmapLocation amapLocation, long errorCode, String description, String addressType) {
        // An error code of 0 marks the notification as a fix, which goes through per-request rate
        // limiting. Any other code reaches every listener unthrottled.
        dispatchLocation(amapLocation, errorCode, description, addressType, errorCode == 0);
    }

    public final void dispatchLocation(AmapLocation location, long extra, String desc, String addrType, boolean isFix) {
        // The pending poll is cancelled here; schedulePoll at the end re-arms it, so every
        // delivery restarts the poll delay.
        handler.removeCallbacks(pollRunnable);
        // Non-fix notifications leave elapsedRealtime at 0; it is only read on the fix path.
        long elapsedRealtime = isFix ? SystemClock.elapsedRealtime() : 0;
        if (isFix) {
            firstFixReceived = true;
            firstFixTime = System.currentTimeMillis();
        }
        Iterator<ClientRequest> iterator = clientListeners.iterator();
        while (iterator.hasNext()) {
            ClientRequest request = iterator.next();
            if (request == null) continue;
            if (isFix) {
                long fixTimestamp = 0;
                if (location != null) {
                    fixTimestamp = location.e;
                }
                // Each request's throttle fields are guarded by its own monitor, the same lock
                // addClient uses to reset them.
                synchronized (request) {
                    // The per-request spacing is at least 1000 ms; for example, a minIntervalMs of
                    // 500 becomes 1000.
                    long minInterval = Math.max(request.minIntervalMs, 1000L);
                    // The fix timestamp is divided by 1,000,000; for example, 5,000,000,000
                    // becomes 5000. Zero or negative timestamps count as missing.
                    long fixTimestampMs = fixTimestamp > 0 ? fixTimestamp / 1000000L : 0;
                    boolean hasValidFixTs = fixTimestampMs > 0;
                    // A fix whose timestamp is not newer than the newest this request has already
                    // seen is dropped, so repeated or out-of-order fixes never reach the listener.
                    if (hasValidFixTs && request.latestFixTimestampMs > 0 && fixTimestampMs <= request.latestFixTimestampMs) {
                        continue;
                    }
                    if (hasValidFixTs) {
                        request.latestFixTimestampMs = fixTimestampMs;
                    }
                    // The first fix after addClient always passes and seeds the timing baseline.
                    if (!request.dispatched) {
                        request.dispatched = true;
                        if (elapsedRealtime > request.lastElapsed) {
                            request.lastElapsed = elapsedRealtime;
                        }
                        request.usedFixTimestamp = hasValidFixTs;
                        if (hasValidFixTs) {
                            request.lastFixTimestampMs = fixTimestampMs;
                        }
                    } else {
                        // Rate limiting: check if interval elapsed
                        if (hasValidFixTs && request.usedFixTimestamp) {
                            long lastTime = request.lastFixTimestampMs;
                            // With timestamps on this fix and on the last delivered one, spacing
                            // is measured on fix time. For example, 5000 followed by 5600 is 600
                            // apart, under 1000, so the second fix is skipped; the baseline stays
                            // at 5000, so a fix at 6000 would pass.
                            if (fixTimestampMs <= lastTime || fixTimestampMs - lastTime < minInterval) {
                                continue;
                            }
                        } else {
                            // Without usable timestamps, spacing is measured on
                            // SystemClock.elapsedRealtime captured at the start of this call.
                            long lastTime = request.lastElapsed;
                            if (elapsedRealtime < lastTime || elapsedRealtime - lastTime < minInterval) {
                                continue;
                            }
                        }
                        request.dispatched = true;
                        if (elapsedRealtime > request.lastElapsed) {
                            request.lastElapsed = elapsedRealtime;
                        }
                        request.usedFixTimestamp = hasValidFixTs;
                        if (hasValidFixTs) {
                            request.lastFixTimestampMs = fixTimestampMs;
                        }
                    }
                }
            }
            // ExtendedLocationReceiver listeners also receive the code, description and address
            // type; other listeners get only the location.
            LocationListenerBase listener = request.listener;
            if (listener == null) continue;
            if (listener instanceof ExtendedLocationReceiver) {
                ((ExtendedLocationReceiver) listener).onExtendedLocation(location, extra, desc, addrType);
            } else {
                listener.onLocation(location);
            }
        }
        schedulePoll();
    }

    // ---- Client management ----

    public final void addClient(ClientRequest request) {
        // A request that is already registered keeps its throttle state; a new one is reset so its
        // first fix is delivered immediately.
        if (request != null && !clientListeners.contains(request)) {
            synchronized (request) {
                request.dispatched = false;
                request.usedFixTimestamp = false;
                request.lastFixTimestampMs = 0;
                request.latestFixTimestampMs = 0;
                request.lastElapsed = 0;
            }
            clientListeners.addIfAbsent(request);
        }
        // Registering again after releaseIdle asks the core to resume through a MaintenanceTask;
        // errors are reported, not thrown.
        if (idleReleased) {
            try {
                LocationService service = LocationService.getInstance();
                if (service.isInitialized()) {
                    service.handler.post(new MaintenanceTask(1));
                }
                idleReleased = false;
            } catch (Throwable t) {
                CoreUtil.reportError(t, "AutoNaviLocationServiceAdapter", "resumeIdle");
            }
        }
        // Normal path: install a fresh reporter, then start the core's InitThread once with a copy
        // of the options; settings are pushed later from onInitialized. In fallback mode settings
        // are pushed immediately.
        if (!useFallback) {
            LocationService service = LocationService.getInstance();
            NetworkCallbackAdapter adapter = new NetworkCallbackAdapter(this);
            synchronized (service) {
                service.reporter = adapter;
                ClientOptions copied = clientOptions.copy();
                if (service.engine == null) {
                    service.engine = new InitThread(service, context, copied);
                    service.engine.start();
                }
            }
        } else {
            updateSchedulerState();
        }
        // The poll timer is armed on every call; with no registered requests, schedulePoll does
        // nothing.
        schedulePoll();
    }

    /**
     * Called on the core thread once the core is initialised: pushes the clients' merged settings,
     * which addClient skipped until then.
     */
    public final void onInitialized() {
        updateSchedulerState();
    }

    /**
     * Smallest minIntervalMs across requests, floored at 1000 ms. With no requests the result is
     * Long.MAX_VALUE, since that is above the floor.
     */
    public final long getMinClientInterval() {
        long min = Long.MAX_VALUE;
        Iterator<ClientRequest> iterator = this.clientListeners.iterator();
        while (iterator.hasNext()) {
            ClientRequest request = iterator.next();
            if (request == null) continue;
            min = Math.min(min, request.minIntervalMs);
        }
        return min < 1000L ? 1000L : min;
    }

    /**
     * Every post in this method is skipped while the core is uninitialized; onInitialized runs the
     * whole method again once the core is up.
     */
    public final void updateSchedulerState() {
        // Hand the Wi-Fi provider to the service if any client exists, otherwise clear it
        Iterator<ClientRequest> iterator = this.clientListeners.iterator();
        // Only the first non-null request matters: it triggers a post with the Wi-Fi provider and
        // the loop stops. Reaching the end posts null instead.
        while (true) {
            if (!iterator.hasNext()) {
                LocationService service = LocationService.getInstance();
                if (service.isInitialized()) {
                    service.handler.post(new ProviderUpdateMessage(0, service, null));
                }
                break;
            }
            ClientRequest request = iterator.next();
            if (request == null) continue;
            WifiInfoProvider provider = WifiInfoProvider.getInstance();
            LocationService service = LocationService.getInstance();
            if (service.isInitialized()) {
                service.handler.post(new ProviderUpdateMessage(0, service, provider));
            }
            break;
        }
        // Hand the cell provider to the service if any client wants it, otherwise clear it
        iterator = this.clientListeners.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                LocationService service = LocationService.getInstance();
                if (service.isInitialized()) {
                    service.handler.post(new ProviderUpdateMessage(1, service, null));
                }
                break;
            }
            ClientRequest request = iterator.next();
            if (request == null) continue;
            if (!request.wantsCell) continue;
            CellInfoProvider provider = CellInfoProvider.getInstance();
            LocationService service = LocationService.getInstance();
            if (service.isInitialized()) {
                service.handler.post(new ProviderUpdateMessage(1, service, provider));
            }
            break;
        }
        {
            LocationService service = LocationService.getInstance();
            // Set when any request has wantsActive.
            boolean hasWifiClient = false;
            iterator = this.clientListeners.iterator();
            while (iterator.hasNext()) {
                ClientRequest request = iterator.next();
                if (request != null && request.wantsActive) {
                    hasWifiClient = true;
                    break;
                }
            }
            if (service.isInitialized()) {
                service.handler.post(new ActiveFlagMessage(0, hasWifiClient));
            }
        }
        // Set language from the last client
        int lang = 1;
        iterator = this.clientListeners.iterator();
        while (iterator.hasNext()) {
            ClientRequest request = iterator.next();
            if (request == null) continue;
            lang = request.languageMode;
        }
        // Only languageMode 2 selects English. Any other value, including the default 1 when there
        // are no requests, selects Chinese. Neither is set while the core is uninitialized.
        if (lang == 2) {
            if (LocationService.getInstance().isInitialized()) {
                SdkConfig.language = "en";
            }
        } else if (LocationService.getInstance().isInitialized()) {
            SdkConfig.language = "zh";
        }
        // Update network source options
        NetworkOptions opts = NetworkOptions.of(this.context);
        // The network interval is the smallest intervalMs, capped at 30000 ms; for example,
        // requests of 10000 and 60000 give 10000, and a lone 60000 gives 30000.
        long minInterval = 30000L;
        for (ClientRequest req : this.clientListeners) {
            if (req == null) continue;
            minInterval = Math.min(minInterval, req.intervalMs);
        }
        boolean highAccuracy = false;
        for (ClientRequest req : this.clientListeners) {
            if (req == null) continue;
            // High accuracy is on when any request has accuracyMode 1.
            if (req.accuracyMode != 1) continue;
            highAccuracy = true;
            break;
        }
        try {
            opts.highAccuracy = highAccuracy;
            opts.intervalMs = (int) minInterval;
        } catch (Throwable t) {
            CoreUtil.reportError(t, "NetworkManager", "setOption");
        }
        // Start or restart the scheduler
        if (this.clientListeners.isEmpty()) {
            // With no requests nothing more is sent, and started keeps its previous value.
            return;
        }
        // An earlier location request is stopped first by clearing the listener and posting
        // ServiceStateMessage 1, before the new one is posted.
        if (this.started) {
            LocationService service = LocationService.getInstance();
            if (service.isInitialized()) {
                service.listener = null;
                service.handler.post(new ServiceStateMessage(service, 1));
            }
        }
        // Determine location mode
        LocationService service = LocationService.getInstance();
        int priority = 0;
        for (ClientRequest req : this.clientListeners) {
            if (req == null) continue;
            int mode = req.locationMode;
            // Requests that agree on mode 1, or agree on mode 2, keep it; any mix, or any other
            // mode seen after the first, becomes 4. For example, 1,1 gives 1; 1,2 gives 4; a lone
            // 3 stays 3; 3,3 gives 4.
            if (priority == 0) {
                priority = mode;
                continue;
            }
            if (priority == 1 && mode == 1 || priority == 2 && mode == 2) {
                continue;
            }
            priority = 4;
        }
        long interval = getMinClientInterval();
        float minDistance = Float.MAX_VALUE;
        for (ClientRequest req : this.clientListeners) {
            if (req == null) continue;
            minDistance = Math.min(minDistance, req.minDistance);
        }
        // Smallest minDistance, clamped to at least 0; with no non-null requests it stays
        // Float.MAX_VALUE.
        if (minDistance < 0.0f) {
            minDistance = 0.0f;
        }
        // wantAltitude comes from wantsCell, the same flag that chose the cell provider above.
        boolean wantAltitude = false;
        for (ClientRequest req : this.clientListeners) {
            if (req == null) continue;
            if (req.wantsCell) {
                wantAltitude = true;
                break;
            }
        }
        if (service.isInitialized()) {
            service.listener = this.schedulerCallback;
            service.handler.post(new LocationUpdateMessage(service, priority, interval, minDistance, wantAltitude));
        }
        // started is set even when the core was uninitialized and nothing was posted.
        this.started = true;
    }

    public final void schedulePoll() {
        // The poll delay is the smallest intervalMs, capped at 30000 ms. If the last fix arrived
        // within that delay, the minimum client interval is added; for example, 10000 with a fix
        // 4000 ms ago and a 2000 ms client minimum gives 12000 ms.
        if (!this.clientListeners.isEmpty()) {
            long minInterval = 30000L;
            for (ClientRequest req : this.clientListeners) {
                if (req == null) continue;
                minInterval = Math.min(minInterval, req.intervalMs);
            }
            // Extend the delay when a fix arrived recently
            if (this.firstFixReceived) {
                long elapsed = System.currentTimeMillis() - this.firstFixTime;
                if (elapsed >= 0 && elapsed <= minInterval) {
                    long clientInterval = getMinClientInterval();
                    // The comparison avoids overflow by saturating at Long.MAX_VALUE; with no
                    // requests, getMinClientInterval is Long.MAX_VALUE, so this case applies.
                    minInterval = clientInterval > Long.MAX_VALUE - minInterval ? Long.MAX_VALUE : minInterval + clientInterval;
                }
            }
            this.handler.postDelayed(this.pollRunnable, minInterval);
        }
    }

    public final void releaseIdle() {
        // Nothing is released while any request is still registered.
        if (!this.clientListeners.isEmpty()) {
            return;
        }
        try {
            LocationService service = LocationService.getInstance();
            if (service.isInitialized()) {
                service.listener = null;
                service.handler.post(new ServiceStateMessage(service, 1));
            }
            service = LocationService.getInstance();
            if (service.isInitialized()) {
                service.handler.post(new ServiceStateMessage(service, 0));
            }
            // idleReleased tells the next addClient to resume the core.
            this.idleReleased = true;
        } catch (Throwable t) {
            CoreUtil.reportError(t, "AutoNaviLocationServiceAdapter", "releaseIdle");
        }
        // The poll timer is cancelled and started cleared even if posting to the core threw.
        this.handler.removeCallbacks(this.pollRunnable);
        this.started = false;
    }
}
