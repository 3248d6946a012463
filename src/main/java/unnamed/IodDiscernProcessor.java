/*
 * Classifies each incoming location into a (state, level) pair, stores the pair, and writes it
 * back into the location's extras. setCallback must run first. It extracts the model assets,
 * initializes IodDiscernEngine with four tuning values, and builds the GPS detector, the optional
 * network detector and the LBS scan monitor. onLocationChanged does nothing until that has
 * succeeded. GPS fixes passed to onFenceEntered are cached on the detectors and reused later, both
 * as recent fixes and as the position for satellite-based estimates. updateIod owns the stored
 * pair and forwards it to NativeCore when asked, and onStop releases every registration and clears
 * initialized.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.jni.location.security.NativeCore;

import java.io.File;
import java.util.List;
import java.util.Objects;

public final class IodDiscernProcessor implements IodListener {

    /**
     * Last pair stored by updateIod. The locals in onLocationChanged can be refined beyond it
     * without being stored.
     */
    public int iodState;
    public int iodLevel;
    /**
     * Passed to IodState.matches to decide whether a state of 1 is replaced by 0/105.
     */
    public String tag;
    /**
     * Recompute period for both detectors. A new estimate is allowed once more than intervalMs -
     * 200 has passed since the detector's lastTime, so with 1000 the gap must exceed 800.
     */
    public int intervalMs;

    /**
     * Set only when IodDiscernEngine.initialize returns 1. It gates onLocationChanged,
     * onFenceEntered and onStop.
     */
    public boolean initialized;
    /**
     * Read in setCallback to decide whether networkDetector is created. When false,
     * networkDetector stays null and the network branch goes straight to the fallback pair.
     */
    public boolean dualModel;
    public LooperHolder looperHolder;
    public CollectionListener collectionListener;
    public LocationTaskBinding gpsDetector;

    public LocationTaskBinding networkDetector;

    /**
     * Set through setInFence. It enables the downgrade of a weak state 2 to 1/104 in
     * onLocationChanged.
     */
    public boolean motionFlag;
    public ScanMonitor iodMonitor;
    /**
     * Consulted by isGoodGpsFix only when PermissionChecker.isHuaweiDevice() is true.
     */
    public boolean skipMocked;

    @Override
    public final void setCallback(LooperHolder looperHolder) {
        this.looperHolder = looperHolder;
        ExecutorFactory.create(looperHolder, null);

        // Extract the model file beside the working directory at log level 8
        if (LogConfig.level == 8) {
            StringBuilder sb = new StringBuilder();
            String userDir = System.getProperty("user.dir");
            sb.append(userDir).append(File.separator).append(ModelFileName.fileName());
            String modelFilePath = sb.toString();
            LocationServices.copyFile(new File(modelFilePath).getAbsolutePath(), ".");
        }

        // Assets go to <filesDir>/gnss/model/GDRF, and the same directory is later handed to
        // IodDiscernEngine.initialize.
        String internalDir = LocationServices.filesDir;
        String modelDir = TextUtil.concat(new StringBuilder(), internalDir, "/gnss/model/GDRF");
        boolean assetsReady = AssetLoader.extract("model/GDRF", modelDir);

        if (LogConfig.level == 8) {
            Logger.debug("IodDiscern2", "init release model success: " + assetsReady);
        }

        ModelInitTask modelLoader = new IodModelLoader(looperHolder);
        // The started flag makes sure the loader's action is submitted only once.
        if (!modelLoader.started) {
            modelLoader.started = true;
            ((Handler) modelLoader.executor).post(new DelayedAction(12, modelLoader));
        }

        if (assetsReady) {
            // These defaults apply when iod_model_settings is absent, empty or has fewer than four
            // comma-separated values. Values are parsed in order, so if the third is not a number
            // the first two overrides are already applied and the last two keep their defaults.
            double[] modelSettings = new double[]{26.87, 8.56, 28.41, 7.75};
            try {
                String settingsText = ConfigStore.INSTANCE.getString("iod_model_settings", "");
                if (!StringUtils.isEmpty(settingsText)) {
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
            // Only a result of 1 builds the detectors, registers the listener and sets
            // initialized. Any other value is logged and leaves onLocationChanged inert.
            int initResult = IodDiscernEngine.initialize(modelDir, modelSettings);
            if (initResult == 1) {
                this.gpsDetector = new LocationTaskBinding(this, 1);
                // The monitor's request has a 3000 timeout and is not cacheable. It is only issued
                // later, from onLocationChanged.
                ScanMonitor monitor = new ScanMonitor();
                monitor.owner = this;
                LbsRequest request = new LbsRequest(32, 1);
                monitor.request = request;
                request.timeoutMs = 3000;
                request.cacheable = false;
                this.iodMonitor = monitor;
                if (this.dualModel) {
                    this.networkDetector = new LocationTaskBinding(this, 0);
                }
                FenceManager.instance().register(this.collectionListener, this.looperHolder);
                this.initialized = true;
            } else {
                Logger.warn("IodDiscern2", "init : " + initResult);
            }

            if (LogConfig.level == 8) {
                Logger.debug("IodDiscern2", "init iod success: " + initResult);
            }
        } else {
            Logger.warn("IodDiscern2", "assets is: " + assetsReady);
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        // Guarded so the listener, the scan and the detectors are released once per successful
        // setCallback.
        if (!this.initialized) {
            return;
        } else {
            FenceManager.instance().unregister(this.collectionListener);
            if (this.iodMonitor.active) {
                AppContextHolder.locationStore.cancel((LbsRequest) this.iodMonitor.request);
                this.iodMonitor.active = false;
            }
            if (this.gpsDetector.requested) {
                this.gpsDetector.requested = false;
                this.gpsDetector.unregister();
            }
            if (this.networkDetector != null && this.networkDetector.requested) {
                this.networkDetector.requested = false;
                this.networkDetector.unregister();
            }
            this.initialized = false;
        }
    }

    @Override
    public final void onLocationChanged(AmapLocation amapLocation) {
        // Locations are ignored until setCallback has succeeded and AmapLocation.h accepts this
        // one.
        if (this.initialized && AmapLocation.h(amapLocation)) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            String provider = amapLocation.a;
            int newIodState;
            int newIodLevel;

            // Every branch leaves newIodState/newIodLevel set. Breaking out of resolved skips the
            // GPS-path steps at the end (the motion downgrade and the 1/0 scene refinement), but
            // the tag check and the write-back below still run.
            resolved: {
                // A good fix settles the pair at 2/100 and tears down the monitor and both
                // detectors, so no estimate or scan runs while such fixes arrive.
                if (this.isGoodGpsFix(amapLocation)) {
                    this.updateIod(true, 2, 100, elapsedRealtime);
                    ScanMonitor monitor = this.iodMonitor;
                    if (monitor.active) {
                        AppContextHolder.locationStore.cancel((LbsRequest) monitor.request);
                        monitor.active = false;
                    }

                    LocationTaskBinding gpsDetector = this.gpsDetector;
                    if (gpsDetector.requested) {
                        gpsDetector.requested = false;
                        gpsDetector.unregister();
                    }

                    LocationTaskBinding netDetector = this.networkDetector;
                    if (netDetector != null && netDetector.requested) {
                        netDetector.requested = false;
                        netDetector.unregister();
                    }
                    newIodState = 2;
                    newIodLevel = 100;
                } else {
                    // Without a good fix, the GPS detector is kept registered and the stored pair
                    // is recomputed at most once per interval. Between recomputes, the previously
                    // stored pair is reused.
                    LocationTaskBinding gpsUpdater = this.gpsDetector;
                    if (!gpsUpdater.requested) {
                        gpsUpdater.requested = true;
                        gpsUpdater.register();
                    }

                    long elapsedTime = elapsedRealtime - gpsUpdater.lastTime;
                    IodDiscernProcessor owner = gpsUpdater.owner;
                    int interval = owner.intervalMs;
                    if (elapsedTime > interval - 200) {
                        AmapLocation lastLoc = gpsUpdater.lastLocation;
                        IodDiscernProcessor target;
                        int resultLevel;
                        boolean notifyHmm;
                        int resultStatus;
                        // lastLocation and lastUpdateTime are written by onFenceEntered. A good
                        // GPS fix seen within the last intervalMs therefore still yields 2/100
                        // even when the current location is not good.
                        if (lastLoc != null
                                && (elapsedRealtime - gpsUpdater.lastUpdateTime <= interval
                                && owner.isGoodGpsFix(lastLoc))) {
                            // recent good GPS fix: treat as mixed state
                            target = gpsUpdater.owner;
                            resultLevel = 100;
                            notifyHmm = true;
                            resultStatus = 2;
                        } else {
                            // With no current satellites there is nothing for computeIod. A
                            // non-GPS location falls through to the network estimate instead.
                            if (((GnssProviderImpl) AppContextHolder.providers.getGnssProvider()).getSatellites() == null) {
                                if (!"gps".equals(provider)) {
                                    LocationTaskBinding netUpdater = this.networkDetector;
                                    networkResolved: {
                                        fallback: {
                                            // A null networkDetector (dualModel false) skips
                                            // straight to the fallback pair.
                                            if (netUpdater != null) {
                                                if (!netUpdater.requested) {
                                                    netUpdater.requested = true;
                                                    netUpdater.register();
                                                }

                                                // The network estimate needs cached satellites no
                                                // older than 5000 with at least two entries (the
                                                // list and the clock), plus a cached GPS position,
                                                // or it falls back. On that fallback lastTime is not
                                                // advanced, so the fallback is re-evaluated on every
                                                // location.
                                                if (elapsedRealtime - netUpdater.lastTime > netUpdater.owner.intervalMs - 200) {
                                                    SatelliteCache satCache = ((GnssProviderImpl) AppContextHolder.providers.getGnssProvider()).satelliteCache;
                                                    Object[] cached;
                                                    // cached satellites older than 5 s are ignored
                                                    if (SystemClock.elapsedRealtime() - satCache.cachedAt > 5000L) {
                                                        cached = null;
                                                    } else {
                                                        cached = satCache.cache;
                                                    }

                                                    if (cached == null || cached.length < 2 || netUpdater.lastLocation == null) {
                                                        break fallback;
                                                    }
                                                    // The engine writes state into iodOut[0] and level
                                                    // into iodOut[1]; any slot it leaves unwritten stays
                                                    // -1.
                                                    int[] iodOut = new int[]{-1, -1};
                                                    IodDiscernEngine bridge = AppContextHolder.iodEngine;
                                                    List satellites = (List) cached[0];
                                                    AmapGnssClock gpsClock = (AmapGnssClock) cached[1];
                                                    AmapLocation cachedLoc = netUpdater.lastLocation;
                                                    bridge.computeIodByRgm(satellites, gpsClock, elapsedRealtime, cachedLoc.f, cachedLoc.g, cachedLoc.h, iodOut);
                                                    // Stored without notifying NativeCore, the same as
                                                    // the computeIod result below.
                                                    netUpdater.owner.updateIod(false, iodOut[0], iodOut[1], elapsedRealtime);
                                                    netUpdater.lastTime = elapsedRealtime;
                                                }

                                                // When the interval has not elapsed, the previously
                                                // stored pair is reported unchanged.
                                                newIodState = this.iodState;
                                                newIodLevel = this.iodLevel;
                                                break networkResolved;
                                            }
                                        }
                                        // The fallback pair is 2/103 when IodState is active
                                        // outside scene 7 and the settings flag is enabled,
                                        // otherwise 1/50. Both are stored and sent to NativeCore.
                                        if (IodState.active && IodState.scene != 7
                                                && ConfigHolder.get().settings.isEnabled()) {
                                            newIodState = 2;
                                            newIodLevel = 103;
                                            this.updateIod(true, 2, 103, elapsedRealtime);
                                        } else {
                                            newIodState = 1;
                                            newIodLevel = 50;
                                            this.updateIod(true, 1, 50, elapsedRealtime);
                                        }
                                    }
                                    // refine the state from the latest network location
                                    AmapLocationData lbsLocation = AppContextHolder.locationStore.latestLocation();
                                    // The GPS path refines only states 1 and 0, but this refines
                                    // any state except 2. Refinement changes only the locals,
                                    // never the stored pair.
                                    if (newIodState != 2 && lbsLocation != null) {
                                        String category = lbsLocation.sceneType;
                                        String subtype = lbsLocation.sceneSubType;
                                        // parkInfo takes precedence over the scene type/subtype
                                        // checks.
                                        if (lbsLocation.g("parkInfo")) {
                                            newIodState = 5;
                                            newIodLevel = 70;
                                        } else if ("3".equals(category) && "2".equals(subtype)) {
                                            newIodState = 3;
                                            newIodLevel = 90;
                                        } else if ("3".equals(category) && "4".equals(subtype)) {
                                            newIodLevel = 90;
                                            newIodState = 4;
                                        }
                                    }
                                    break resolved;
                                }
                                // provider is GPS but no satellites available
                                newIodState = -1;
                                newIodLevel = -1;
                                break resolved;
                            }
                            // Satellites are present, so the engine estimates from them directly.
                            // The result is stored, but NativeCore is not notified.
                            int[] iodOutput = new int[]{-1, -1};
                            AppContextHolder.iodEngine.computeIod(((GnssProviderImpl) AppContextHolder.providers.getGnssProvider()).getSatellites(), elapsedRealtime, iodOutput);
                            target = gpsUpdater.owner;
                            resultStatus = iodOutput[0];
                            resultLevel = iodOutput[1];
                            notifyHmm = false;
                        }
                        // Stored once per interval. lastTime then moves forward, so the next
                        // recompute waits another interval.
                        target.updateIod(notifyHmm, resultStatus, resultLevel, elapsedRealtime);
                        gpsUpdater.lastTime = elapsedRealtime;
                    }
                    newIodState = this.iodState;
                    newIodLevel = this.iodLevel;

                    // The GPS path does not use the network detector, so it is released if an
                    // earlier network-path call registered it.
                    LocationTaskBinding netDetector = this.networkDetector;
                    if (netDetector != null && netDetector.requested) {
                        netDetector.requested = false;
                        netDetector.unregister();
                    }

                    // Downgrades a weak 2 to 1/104 in scene 7 or 4 while motionFlag is set. For
                    // example, level 75 with i of 1.0 qualifies, but level 80, or i of exactly
                    // 1.4, does not.
                    if (this.motionFlag
                            && ((IodState.scene == 7 || IodState.scene == 4)
                            && newIodState == 2
                            && newIodLevel < 80
                            && amapLocation.i < 1.4)) {
                        this.updateIod(true, 1, 104, elapsedRealtime);
                        newIodState = 1;
                        newIodLevel = 104;
                    }

                    AmapLocationData lbsLocation = AppContextHolder.locationStore.latestLocation();
                    // parkInfo gives 5/70, type 3 with subtype 2 gives 3/90, and type 3 with
                    // subtype 4 gives 4/90. Other scene values leave the pair as it is.
                    if ((newIodState == 1 || newIodState == 0) && lbsLocation != null) {
                        String category = lbsLocation.sceneType;
                        String subtype = lbsLocation.sceneSubType;
                        if (!lbsLocation.g("parkInfo")) {
                            if ("3".equals(category) && "2".equals(subtype)) {
                                newIodState = 3;
                                newIodLevel = 90;
                            } else if ("3".equals(category) && "4".equals(subtype)) {
                                newIodLevel = 90;
                                newIodState = 4;
                            }
                        } else {
                            newIodState = 5;
                            newIodLevel = 70;
                        }
                    }
                }
            }

            // Runs after every branch: a state of 1 whose tag IodState.matches is replaced by
            // 0/105, and that pair is stored.
            if (newIodState == 1 && IodState.matches(this.tag) && ConfigHolder.get().settings.isEnabled()) {
                this.updateIod(true, 0, 105, elapsedRealtime);
                newIodState = 0;
                newIodLevel = 105;
            }

            // State 0 is written to both extras as -1. t and u carry the stored pair instead, so
            // after a local-only refinement they can differ from the extras: a stored 1/50 refined
            // to 3/90 gives scence 3 but t 1 and u 50.
            amapLocation.i("scence", newIodState == 0 ? -1 : newIodState);
            amapLocation.i("confidence", newIodState == 0 ? -1 : newIodLevel);
            amapLocation.t = newIodState == -1 ? -1 : this.iodState;
            amapLocation.u = newIodState == -1 ? -1 : this.iodLevel;

            // The stored pair, not the refined locals, is what gets reported here and logged
            // below.
            IodState.report(this.iodState, this.iodLevel, "cmdappiod");

            ScanMonitor monitor = this.iodMonitor;
            // For an AmapLocationData input, any pending scan is cancelled. Other inputs copy v
            // and parkInfo from the latest stored LBS location or, if none exists, may start a
            // scan.
            if (amapLocation instanceof AmapLocationData) {
                if (monitor.active) {
                    AppContextHolder.locationStore.cancel((LbsRequest) monitor.request);
                    monitor.active = false;
                }
            } else {
                // Query latest LBS location and merge extras into the location
                AmapLocation lbsLocation = AppContextHolder.locationStore.latestLocation();
                if (lbsLocation != null) {
                    amapLocation.v = lbsLocation.v;
                    byte[] parkInfo = (byte[]) lbsLocation.b("parkInfo");
                    if (parkInfo != null) {
                        amapLocation.i("parkInfo", parkInfo);
                    }
                } else {
                    // A scan is requested only when the stored state is 1 or 0, none is pending,
                    // and both sensor checks pass. Each failed check logs its own event code
                    // instead.
                    int currentState = ((IodDiscernProcessor) monitor.owner).iodState;
                    if ((currentState == 1 || currentState == 0) && !monitor.active) {
                        if (!SensorGate.instance.isReady()) {
                            Logger.event(100832);
                        } else {
                            if (!SensorInfo.instance.isOpen() || !IodState.ready) {
                                Logger.event(100830);
                            } else {
                                AppContextHolder.locationStore.request((LbsRequest) monitor.request, false, ((IodDiscernProcessor) monitor.owner).looperHolder);
                                monitor.active = true;
                            }
                        }
                    }
                }

                // A stored state of 2 cancels any pending scan.
                if (((IodDiscernProcessor) monitor.owner).iodState == 2 && monitor.active) {
                    AppContextHolder.locationStore.cancel((LbsRequest) monitor.request);
                    monitor.active = false;
                }
            }

            // The entry holds the stored pair as "state,level". A -1 result leaves the previous
            // entry in place.
            if (newIodState != -1) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.iodState).append(",").append(this.iodLevel);
                LogBuffer.entries.put("iod", sb.toString());
            }
        }
    }

    /**
     * Always stores the pair. NativeCore is told only when notifyHmm is true, under
     * IodDiscernEngine.LOCK, and Throwable is caught so native link errors are logged rather
     * than thrown.
     */
    public final void updateIod(boolean notifyHmm, int state, int level, long timestamp) {
        this.iodState = state;
        this.iodLevel = level;
        if (notifyHmm) {
            synchronized (IodDiscernEngine.LOCK) {
                try {
                    NativeCore.inset_iod_2_hmm(timestamp, state, level);
                } catch (Throwable t) {
                    Logger.error("a", t);
                }
            }
        }
    }

    /**
     * A good fix is a non-null GPS location with k at most 10 and i at least 2.8; when
     * PermissionChecker.isHuaweiDevice() and skipMocked are both true, c equal to 770 rejects it.
     */
    public final boolean isGoodGpsFix(AmapLocation location) {
        // For example, a GPS fix with k 8.0 and i 3.0 passes, while k 10.5 or i 2.7 fails.
        return location != null
                && "gps".equals(location.a)
                && location.k <= 10.0f
                && location.i >= 2.8
                && (!PermissionChecker.isHuaweiDevice() || location.c != 770 || !this.skipMocked);
    }

    @Override
    public final void setInFence(boolean inFence) {
        this.motionFlag = inFence;
    }

    @Override
    public final void onLocationUpdate(AmapLocation location, boolean valid) {
    }

    @Override
    public final void onFenceEntered(AmapLocation location) {
        // Only valid GPS locations are cached. The network detector gets the same fix because
        // computeIodByRgm takes its f, g and h.
        if (this.initialized && AmapLocation.h(location) && "gps".equals(location.a)) {
            LocationTaskBinding gpsDetector = this.gpsDetector;
            gpsDetector.lastLocation = location;
            // Throws NullPointerException if AppContextHolder.clock is null, after lastLocation
            // has been set but before lastUpdateTime is written.
            Objects.requireNonNull(AppContextHolder.clock);
            gpsDetector.lastUpdateTime = SystemClock.elapsedRealtime();
            LocationTaskBinding networkDetector = this.networkDetector;
            if (networkDetector != null) {
                Objects.requireNonNull(AppContextHolder.clock);
                networkDetector.lastUpdateTime = SystemClock.elapsedRealtime();
                networkDetector.lastLocation = location;
            }
            // The same fix is also forwarded to the engine, stamped with the current elapsed time.
            IodDiscernEngine.sendGps(location.d, SystemClock.elapsedRealtime(), location.f, location.g, location.h, location.i, location.j, location.k);
        }
    }
}
