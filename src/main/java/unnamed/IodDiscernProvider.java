/*
 * Turns each incoming location into a scene code with a confidence. It combines a GPS
 * speed-and-accuracy test, a time window on the previous result, engine state flags and recently
 * recorded location data. setCallback must run first: it unpacks and initializes the native model,
 * and only a successful start sets ready, which gates both location callbacks. Results are stored
 * through setIod and sent to the native engine, then written onto the location, into IodState and
 * into LogBuffer. onStart and onStop both drop the GNSS registrations and the pending network
 * request and clear the stored result.
 */
package unnamed;

import android.location.LocationManager;
import android.os.Handler;
import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.jni.location.security.NativeCore;

import java.io.File;
import java.util.Objects;

/**
 * Derives a scene code and confidence for each location. It keeps the last result in
 * lastScene/lastConfidence and writes it to the location extras and to LogBuffer.
 */
public final class IodDiscernProvider implements IodListener {

    /**
     * Paired with lastScene; -1 means there is no current result.
     */
    public int lastConfidence;

    public int lastScene;

    /**
     * A stored result is reused while no more than windowMs + 3000 ms have passed since
     * lastIodTime.
     */
    public int windowMs;

    public long lastGpsTime;

    /**
     * elapsedRealtime at which lastParkLocation was stored; that data counts as fresh for 3000 ms
     * after it.
     */
    public long lastParkTime;

    /**
     * elapsedRealtime passed to the last setIod; onStart resets it to 0.
     */
    public long lastIodTime;

    /**
     * Read only in the GPS test, where, together with the vendor-device check and source code 770,
     * it blocks the fast GPS decision.
     */
    public boolean iodEnabled;

    /**
     * True while the network request from canUseIod is outstanding; it keeps the request from
     * being issued twice.
     */
    public boolean modelRequested;

    /**
     * When true, non-GPS fixes outside the window also register the GNSS measurement callback.
     */
    public boolean useNav;

    /**
     * Tracks the measurement registration so it is added or removed only once.
     */
    public boolean navRegistered;

    public boolean statusRegistered;

    /**
     * Set only when IodDiscernEngine.initialize returns 1 in setCallback; while it is false, both
     * location callbacks return at once.
     */
    public boolean ready;

    /**
     * Last location-data object passed to onLocationUpdate. Its sceneType and sceneSubType refine
     * the scene, and its v and "parkInfo" bytes are copied onto other locations.
     */
    public AmapLocationData lastParkLocation;

    /**
     * Looper for the GNSS callbacks and the network request; while it is null, nothing is
     * registered or requested.
     */
    public LooperHolder looperHolder;

    public AmapLocation cachedLocation;

    public LbsRequest modelRequest;

    /**
     * Passed to IodState.matches when deciding whether scene 1 becomes scene 0.
     */
    public String tag;

    public StatusCallbackProxy statusCallback;

    public NavCallbackProxy navCallback;

    /** Creates the network-location request and the GNSS listeners this provider registers. */
    public IodDiscernProvider() {
        this.modelRequest = new LbsRequest(32, 1);
        this.statusCallback = new StatusCallbackProxy(this);
        this.navCallback = new NavCallbackProxy(this);
    }

    @Override
    public final void onFenceEntered(AmapLocation location) {
    }

    @Override
    public final void onLocationChanged(AmapLocation location) {
        // Drops everything until setCallback has initialized the engine, and drops locations that
        // fail the static location check.
        if (!this.ready || !AmapLocation.h(location)) {
            return;
        }
        this.cachedLocation = location;
        // Records the location as recent data when it is of the data subclass, which also cancels
        // the network request.
        onLocationUpdate(location, true);
        Objects.requireNonNull(AppContextHolder.clock);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        String provider = location.a;
        // Only GPS fixes go to the native engine. The arguments are fix time, elapsed time,
        // latitude, longitude, altitude, speed, bearing and accuracy, matching how
        // SystemGnssProvider's static converter fills these fields.
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            Objects.requireNonNull(AppContextHolder.clock);
            IodDiscernEngine.sendGps(location.d, SystemClock.elapsedRealtime(), location.f, location.g, location.h, location.i, location.j, location.k);
        }
        int scene;
        int confidence;
        // Fast path: a GPS fix with accuracy of at most 10 m and speed of at least 2.8 m/s gives
        // scene 2 with confidence 100. It is blocked only when the vendor-device check holds, the
        // source code is 770 and iodEnabled is set. For example, accuracy 8 with speed 3.0 on any
        // other device takes this path, while speed 2.5 does not.
        if (LocationManager.GPS_PROVIDER.equals(provider) && location.k <= 10.0f && location.i >= 2.8d && (!PermissionChecker.isHuaweiDevice() || location.c != 770 || !this.iodEnabled)) {
            scene = 2;
            confidence = 100;
            setIod(true, 2, 100, elapsedRealtime);
            // Once a fix is decided here, the network request and both GNSS callbacks are dropped.
            stopModelRequest();
            if (this.statusRegistered) {
                ((GnssProviderImpl) AppContextHolder.providers.getGnssProvider()).unregisterStatusCallback(this.statusCallback);
                this.statusRegistered = false;
            }
            if (this.navRegistered) {
                ((GnssProviderImpl) AppContextHolder.providers.getGnssProvider()).unregisterMeasurements(this.navCallback);
                this.navRegistered = false;
            }
        } else {
            // Satellite status is wanted whenever the fast path fails; the flag keeps it
            // registered only once.
            if (!this.statusRegistered && this.looperHolder != null) {
                ((GnssProviderImpl) AppContextHolder.providers.getGnssProvider()).registerStatusCallback(this.statusCallback, this.looperHolder);
                this.statusRegistered = true;
            }
            // With a windowMs of 2000, a result set 4000 ms ago is reused (4000 <= 5000), but one
            // set 6000 ms ago is not.
            if (elapsedRealtime - this.lastIodTime <= this.windowMs + 3000) {
                // A recent result is still valid; only refine it with parking data
                scene = this.lastScene;
                confidence = this.lastConfidence;
                // Refines only a reused scene 1 or 0, and only while canUseIod reports fresh data.
                // The refined values stay local, so lastScene and lastConfidence keep the reused
                // result.
                if ((scene == 1 || scene == 0) && canUseIod(elapsedRealtime)) {
                    AmapLocationData parkLocation = this.lastParkLocation;
                    String sceneType = parkLocation.sceneType;
                    String sceneSubType = parkLocation.sceneSubType;
                    // When location.g("parkInfo") is false, sceneType "3" with subtype "2" gives
                    // 3/90 and with subtype "4" gives 4/90, and any other pair keeps the scene.
                    // When it is true, the result is 5/70.
                    if (!location.g("parkInfo")) {
                        if ("3".equals(sceneType) && "2".equals(sceneSubType)) {
                            scene = 3;
                            confidence = 90;
                        } else if ("3".equals(sceneType) && "4".equals(sceneSubType)) {
                            scene = 4;
                            confidence = 90;
                        }
                    } else {
                        scene = 5;
                        confidence = 70;
                    }
                }
            } else {
                // The window has expired, so the stored result is cleared before a new one is
                // chosen.
                this.lastScene = -1;
                this.lastConfidence = -1;
                // A GPS fix that missed the fast path yields -1 here. That later sets the extras
                // and t/u to -1 and skips the LogBuffer entry.
                if (LocationManager.GPS_PROVIDER.equals(provider)) {
                    scene = -1;
                    confidence = -1;
                } else {
                    decision: {
                        if (this.useNav) {
                            if (!this.navRegistered && this.looperHolder != null) {
                                ((GnssProviderImpl) AppContextHolder.providers.getGnssProvider()).registerMeasurements(this.navCallback, this.looperHolder);
                                this.navRegistered = true;
                            }
                            if (elapsedRealtime - this.lastIodTime <= this.windowMs + 3000) {
                                scene = this.lastScene;
                                confidence = this.lastConfidence;
                                break decision;
                            }
                            this.lastScene = -1;
                            this.lastConfidence = -1;
                        }
                        // Engine state picks the default: active, not scene 7 and enabled in
                        // config gives 2/103, and anything else gives 1/50. Both are stored
                        // through setIod and sent to the native engine.
                        if (IodState.active && IodState.scene != 7 && ConfigHolder.get().settings.isEnabled()) {
                            scene = 2;
                            confidence = 103;
                            setIod(true, 2, 103, elapsedRealtime);
                        } else {
                            scene = 1;
                            confidence = 50;
                            setIod(true, 1, 50, elapsedRealtime);
                        }
                    }
                    // Scene 2 is never refined; other scenes use the same location-data rules as
                    // the reuse branch.
                    if (scene != 2 && canUseIod(elapsedRealtime)) {
                        AmapLocationData parkLocation = this.lastParkLocation;
                        String sceneType = parkLocation.sceneType;
                        String sceneSubType = parkLocation.sceneSubType;
                        if (!location.g("parkInfo")) {
                            if ("3".equals(sceneType) && "2".equals(sceneSubType)) {
                                scene = 3;
                                confidence = 90;
                            } else if ("3".equals(sceneType) && "4".equals(sceneSubType)) {
                                scene = 4;
                                confidence = 90;
                            }
                        } else {
                            scene = 5;
                            confidence = 70;
                        }
                    }
                }
            }
        }
        // A scene 1 whose tag IodState matches, with the config enabled, is promoted to 0 with
        // confidence 105 and stored.
        if (scene == 1 && IodState.matches(this.tag) && ConfigHolder.get().settings.isEnabled()) {
            scene = 0;
            confidence = 105;
            setIod(true, 0, 105, elapsedRealtime);
        }
        // Scene 0 is written to the extras as -1 for both values. After a promotion, for example,
        // the extras hold -1,-1 while t and u hold 0,105.
        location.i("scence", scene == 0 ? -1 : scene);
        location.i("confidence", scene == 0 ? -1 : confidence);
        // t and u take the stored result, not the local scene. A default 1/50 refined to 3/90
        // gives extras 3,90 but t/u 1,50.
        location.t = scene == -1 ? -1 : this.lastScene;
        location.u = scene == -1 ? -1 : this.lastConfidence;
        // IodState receives the stored pair on every accepted location, including -1 values.
        IodState.report(this.lastScene, this.lastConfidence, "cmdappiod");
        // Other location types borrow v and the raw "parkInfo" bytes from location data recorded
        // within the last 3000 ms.
        if (!(location instanceof AmapLocationData)) {
            AmapLocation parkLocation = this.lastParkLocation;
            if (parkLocation != null && elapsedRealtime - this.lastParkTime <= 3000) {
                location.v = parkLocation.v;
                byte[] parkInfo = (byte[]) parkLocation.b("parkInfo");
                if (parkInfo != null) {
                    location.i("parkInfo", parkInfo);
                }
            }
        }
        // The entry holds the stored pair, for example "2,100" after the fast path.
        if (scene != -1) {
            LogBuffer.entries.put("iod", this.lastScene + "," + this.lastConfidence);
        }
    }

    @Override
    public final void onLocationUpdate(AmapLocation location, boolean valid) {
        // Only the data subclass is recorded, and only after initialization. Valid updates also
        // cancel the pending network request.
        if (this.ready && location != null && (location instanceof AmapLocationData)) {
            this.lastParkLocation = (AmapLocationData) location;
            Objects.requireNonNull(AppContextHolder.clock);
            this.lastParkTime = SystemClock.elapsedRealtime();
            if (valid) {
                stopModelRequest();
            }
        }
    }

    @Override
    public final void onStart() {
        // Leaves no network request and no GNSS callbacks, and clears the stored result to -1 with
        // time 0.
        stopModelRequest();
        if (this.statusRegistered) {
            ((GnssProviderImpl) AppContextHolder.providers.getGnssProvider()).unregisterStatusCallback(this.statusCallback);
            this.statusRegistered = false;
        }
        if (this.navRegistered) {
            ((GnssProviderImpl) AppContextHolder.providers.getGnssProvider()).unregisterMeasurements(this.navCallback);
            this.navRegistered = false;
        }
        this.lastScene = -1;
        this.lastConfidence = -1;
        this.lastIodTime = 0L;
    }

    @Override
    public final void onStop() {
        // Stopping does exactly the same cleanup as starting.
        onStart();
    }

    @Override
    public final void setCallback(LooperHolder looperHolder) {
        // Stored before anything else because later registrations and the network request read
        // this field.
        this.looperHolder = looperHolder;
        if (LogConfig.level == 8) {
            File file = new File(System.getProperty("user.dir") + File.separator + ModelFileName.fileName());
            LocationServices.copyFile(file.getAbsolutePath(), ".");
        }
        // Unpacks the bundled model/GDRF asset under filesDir/gnss/model/GDRF; the engine is
        // initialized only if this succeeds.
        String dir = TextUtil.concat(new StringBuilder(), LocationServices.filesDir, "/gnss/model/GDRF");
        Objects.requireNonNull(AppContextHolder.clock);
        boolean extract = AssetLoader.extract("model/GDRF", dir);
        if (LogConfig.level == 8) {
            Logger.debug("IodDiscern", "init release model success: " + extract);
        }
        // The loader is posted to its executor, cast to Handler, as DelayedAction 12, whether or
        // not extraction succeeded.
        ModelInitTask modelLoader = new IodModelLoader(looperHolder);
        if (!modelLoader.started) {
            modelLoader.started = true;
            ((Handler) modelLoader.executor).post(new DelayedAction(12, modelLoader));
        }
        if (extract) {
            // Four settings start from built-in defaults and are replaced by config
            // "iod_model_settings" when it has at least four comma-separated parts; extra parts
            // are ignored. Parsing stops at the first bad number, so "1,2,x,4" yields {1, 2,
            // 27.48, 7.97}.
            double[] modelSettings = new double[4];
            modelSettings[0] = 27.69d;
            modelSettings[1] = 7.93d;
            modelSettings[2] = 27.48d;
            modelSettings[3] = 7.97d;
            try {
                String settingsText = ConfigStore.INSTANCE.getString("iod_model_settings", "");
                if (!StringUtils.isBlank(settingsText)) {
                    String[] parts = settingsText.split(",");
                    if (parts.length >= 4) {
                        modelSettings[0] = Double.parseDouble(parts[0]);
                        modelSettings[1] = Double.parseDouble(parts[1]);
                        modelSettings[2] = Double.parseDouble(parts[2]);
                        modelSettings[3] = Double.parseDouble(parts[3]);
                    }
                }
            } catch (Exception ignored) {
            }
            int initResult = IodDiscernEngine.initialize(dir, modelSettings);
            // Only a result of 1 sets ready. Any other value is logged, and the provider then
            // ignores every location.
            if (initResult == 1) {
                this.ready = true;
            } else {
                Logger.warn("IodDiscern", "init : " + initResult);
            }
            if (LogConfig.level == 8) {
                Logger.debug("IodDiscern", "init iod success: " + initResult);
            }
        } else {
            Logger.warn("IodDiscern", "assets is: " + extract);
        }
    }

    @Override
    public final void setInFence(boolean inFence) {
    }

    /**
     * The last result and its time are always updated. The native call is serialized on
     * IodDiscernEngine.LOCK, and its failure is only logged.
     */
    public final void setIod(boolean notifyEngine, int scene, int confidence, long time) {
        this.lastScene = scene;
        this.lastConfidence = confidence;
        this.lastIodTime = time;
        if (notifyEngine) {
            synchronized (IodDiscernEngine.LOCK) {
                try {
                    NativeCore.inset_iod_2_hmm(time, scene, confidence);
                } catch (Throwable t) {
                    Logger.error("a", t);
                }
            }
        }
    }

    /**
     * Returns true only when location data was recorded within the last 3000 ms. Otherwise it
     * checks the sensor gate, sensor info and IodState readiness, logging an event code and
     * returning false at the first that fails. When all pass, it starts the network request once
     * and still returns false, so a later call succeeds only after onLocationUpdate records data.
     */
    public final boolean canUseIod(long now) {
        if (now - this.lastParkTime <= 3000 && this.lastParkLocation != null) {
            return true;
        }
        // Throws NullPointerException when no GNSS provider is set, before any gate is checked.
        Objects.requireNonNull((GnssProviderImpl) AppContextHolder.providers.getGnssProvider());
        if (!SensorGate.instance.isReady()) {
            Logger.event(100832);
            return false;
        }
        Objects.requireNonNull(AppContextHolder.providers.getFlagRegistry());
        if (!SensorInfo.instance.isOpen()) {
            Logger.event(100830);
            return false;
        }
        if (!IodState.ready) {
            Logger.event(100830);
            return false;
        }
        if (!this.modelRequested && this.looperHolder != null) {
            LbsRequest request = this.modelRequest;
            // The request is sent with a 3000 ms timeout and cacheable turned off.
            request.timeoutMs = 3000;
            request.cacheable = false;
            AppContextHolder.locationStore.request(this.modelRequest, false, this.looperHolder);
            this.modelRequested = true;
        }
        return false;
    }

    /**
     * Cancels only a request that was issued, and clears the flag so canUseIod can issue a new
     * one.
     */
    public final void stopModelRequest() {
        if (this.modelRequested) {
            AppContextHolder.locationStore.cancel(this.modelRequest);
            this.modelRequested = false;
        }
    }
}
