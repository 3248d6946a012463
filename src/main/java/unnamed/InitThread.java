/*
 * Handler thread whose onLooperPrepared runs on the new thread to start the location service. It
 * fills the global holders (AppContextHolder, SdkConfig, Logger) from the context and
 * ClientOptions. It then builds the age monitor, the collector module, the network state with its
 * request parameters, the config loader and a periodic job, using executors from
 * AppContextHolder.executorFactory. Its last steps mark the service initialized and tell the
 * reporter's client.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.net.URLEncoder;

import org.json.JSONObject;

public final class InitThread extends HandlerThread {
    public final LocationService service;
    public final Context context;
    public final ClientOptions config;

    public InitThread(LocationService service, Context context, ClientOptions config) {
        super("alocmain");
        this.service = service;
        this.context = context;
        this.config = config;
    }

    @Override
    public final void onLooperPrepared() {
        // Start of the elapsed time that is logged once setup finishes.
        long startTime = SystemClock.elapsedRealtime();
        // Bound to this thread's looper, so work posted to service.handler runs here after this
        // method returns.
        this.service.handler = new Handler(getLooper());
        Context ctx = this.context;
        ClientOptions opts = this.config;
        Looper looper = getLooper();
        // ReflectUtils receives the application context, while AppContextHolder keeps the context
        // exactly as passed.
        if (ctx != null) {
            ReflectUtils.appContext = ctx.getApplicationContext();
        }
        AppContextHolder.context = ctx;
        // Its readers only check that the SDK has started, then read the system clocks.
        AppContextHolder.clock = new Object();
        // Providers are published before the modules below are created.
        ProviderRegistry providers = new ProviderRegistry();
        providers.flagRegistry = new CompositeFlags();
        providers.wifi = WifiStateHelper.INSTANCE;
        providers.cell = new CellProviderHolder();
        providers.gnss = new GnssProviderImpl();
        providers.scan = new ScanConfig();
        AppContextHolder.providers = providers;
        // Must be set before the age monitor, network state, config loader and periodic job steps,
        // which all create executors through it.
        AppContextHolder.executorFactory = new ExecutorFactory();
        // filesDir stays "" if getFilesDir throws. If only getExternalFilesDir fails, the internal
        // path already read is kept.
        String filesDir = "";
        try {
            filesDir = ctx.getFilesDir().getAbsolutePath();
            ctx.getExternalFilesDir(null).getAbsolutePath();
        } catch (Exception e) {}
        LocationServices.filesDir = filesDir;
        SdkConfig.sdkVersion = "15.20.00.126";
        String packageName = ctx.getPackageName();
        if (packageName != null) {
            SdkConfig.packageName = packageName;
        }
        SdkConfig.protocolVersion = "v75";
        // locMode is 6, or 12 with extendedMode. Either value differs from 3, so the config loader
        // below is enabled.
        SdkConfig.locMode = 6;
        if (opts.extendedMode) {
            SdkConfig.locMode = 12;
        }
        SdkConfig.edition = "STANDARD";
        // Option values come first; an empty adiu or tid is filled reflectively further down.
        SdkConfig.setAdiu((String) opts.uuid);
        SdkConfig.setTid((String) opts.tid);
        String oaid = (String) opts.oaid;
        // Only a non-empty oaid that differs from the cached one is taken. It is persisted only if
        // SdkConfig.store is non-null, and that field is assigned further down.
        if (!StringUtils.isEmpty(oaid) && !oaid.equals(SdkConfig.oaid)) {
            if (SdkConfig.store != null && !StringUtils.isEmpty(oaid)) {
                try {
                    ConfigStore.getInstance().put("oaid", ValueCodec.encode(oaid));
                    ConfigStore.getInstance().commit();
                } catch (Exception e) {}
            }
            SdkConfig.oaid = oaid;
        }
        // license and appKey only overwrite SdkConfig when the option is non-null, so earlier
        // values survive a null option.
        String license = (String) opts.license;
        if (license != null) {
            SdkConfig.license = license;
        }
        String appkey = opts.apiKey;
        if (appkey != null) {
            SdkConfig.appKey = appkey;
        }
        AppContextHolder.primaryStore = new ConfigStore(21);
        SdkConfig.store = new ConfigStore(23);
        AppContextHolder.coreModule = new CoreModule();
        AppContextHolder.support = new LocationSupport();
        AppContextHolder.utilityModule = new UtilityModule();
        AppContextHolder.secondaryStore = new ConfigStore(25);
        AppContextHolder.serviceModule = new ServiceModule();
        Logger.supportRunner = new TaskRunner(3, opts.locationSupport);
        // looperHolder wraps this thread's looper and must be set before the age monitor block
        // uses it.
        AppContextHolder.looperHolder = new LooperHolder(looper);
        Logger.serviceRunner = new TaskRunner(4);
        AppContextHolder.listenerWrapper = new LocationRequestHandler(opts.callbackAdapter);
        // Locking the monitor and checking started means this block runs at most once per monitor.
        // Both age counters share one scheduler on the looper holder, and the cloud listener is
        // added only that once.
        AgeMonitor monitor = AgeMonitor.getInstance();
        synchronized (monitor) {
            if (!monitor.started) {
                LooperTaskExecutor scheduler = AppContextHolder.executorFactory.create(AppContextHolder.looperHolder, null);
                monitor.scheduler = scheduler;
                monitor.cellAge = new AgeCounter("cellage", scheduler, 0);
                monitor.wifiAge = new AgeCounter("wifiage", (LooperTaskExecutor) monitor.scheduler, 1);
                ((AgeCounter) monitor.cellAge).start();
                ((AgeCounter) monitor.wifiAge).start();
                CloudConfig.instance.addListener(new AgeCloudListener(monitor), AppContextHolder.looperHolder);
                monitor.started = true;
            }
        }
        Logger.event(100228);

        Looper collectorLooper = getLooper();
        // Collector section: all seven CollectorState fields start at -1 before the module is
        // wired up.
        Worker holder = new Worker(22, null);
        CollectorModule module = new CollectorModule();
        CollectorState state = new CollectorState();
        state.first = -1;
        state.second = -1;
        state.third = -1;
        state.fourth = -1;
        state.fifth = -1;
        state.sixth = -1;
        state.seventh = -1;
        module.state = state;
        // The module and its handler refer to each other, so handler is assigned only after
        // CollectorHandler is built with the module.
        module.handler = null;
        module.callback = new CollectorCallback(1, module);
        LooperHolder moduleExecutor = new LooperHolder(collectorLooper);
        Handler handler = new CollectorHandler(module, collectorLooper, moduleExecutor);
        module.handler = handler;
        // Posted before message 1 is sent, so MaintenanceTask runs first on this looper. Both run
        // only after this method returns.
        handler.post(new MaintenanceTask(2));
        holder.payload = module;
        // Assigned before the line below reads the handler back through service.collectorHolder.
        this.service.collectorHolder = holder;
        ((CollectorHandler) ((CollectorModule) this.service.collectorHolder.payload).handler).sendEmptyMessage(1);
        // Logged after the collector has been started, with the cloud config's toString as bytes.
        Logger.reportData(110126, ("basic cloud: " + CloudConfig.instance.toString()).getBytes());

        Callback statsCallback = this.service.callback;
        LooperHolder statsExecutor = AppContextHolder.executorFactory.createExecutor();
        // NetworkState starts with state 0, lastIndex -1 and neither paused nor pending. It gets
        // two TimeoutOrStatusTask instances for indices 0 and 1, and a handler on its own
        // executor.
        NetworkState stats = new NetworkState();
        stats.state = 0;
        stats.paused = false;
        stats.lastIndex = -1;
        stats.pending = false;
        stats.callback = new Callback(3, stats);
        stats.firstTask = new TimeoutOrStatusTask(stats, 0);
        stats.secondTask = new TimeoutOrStatusTask(stats, 1);
        stats.handler = AppContextHolder.executorFactory.create(statsExecutor, null);
        stats.enabled = true;
        stats.locationHandler = statsCallback;
        // Runs only when adiu is still empty after the options. The host value is read through a
        // reflective static call, and a failure or null result stores "" instead.
        if (StringUtils.isEmpty(SdkConfig.getAdiu())) {
            Object value;
            try {
                value = ReflectUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getAdiu");
            } catch (Exception e) {
                value = null;
            }
            SdkConfig.setAdiu(value == null ? "" : String.valueOf(value));
        }
        // Same reflective fallback for tid; a failure or null stores "".
        if (StringUtils.isEmpty(SdkConfig.getTid())) {
            Object value;
            try {
                value = ReflectUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getTaobaoID");
            } catch (Exception e) {
                value = null;
            }
            SdkConfig.setTid(value == null ? "" : String.valueOf(value));
        }
        // Request parameters; host app values are read reflectively where available
        JSONObject params = new JSONObject();
        // params starts empty, so every optString check finds "" and every has check finds
        // nothing. Each key below therefore gets its reflected or default value.
        try {
            if (StringUtils.isEmpty(params.optString("adiu", ""))) {
                params.put("adiu", SdkConfig.getAdiu());
            }
            if (StringUtils.isEmpty(params.optString("diu", ""))) {
                params.put("diu", "");
            }
            if (StringUtils.isEmpty(params.optString("tid", ""))) {
                params.put("tid", SdkConfig.getTid());
            }
            if (StringUtils.isEmpty(params.optString("channel", ""))) {
                Object value;
                try {
                    value = ReflectUtils.invokeStatic("com.autonavi.server.aos.serverkey", "getAosChannel");
                } catch (Exception e) {
                    value = null;
                }
                // A null or failed lookup gives the fixed default channel.
                params.put("channel", value == null ? "amap7a" : String.valueOf(value));
            }
            if (StringUtils.isEmpty(params.optString("dip", ""))) {
                Object value;
                try {
                    value = ReflectUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getDip");
                } catch (Exception e) {
                    value = null;
                }
                // dip, div, dibv, dic, diu2 and diu3 are URL-encoded as UTF-8, while cifa is
                // stored unencoded.
                params.put("dip", URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
            if (StringUtils.isEmpty(params.optString("div", ""))) {
                Object value;
                try {
                    value = ReflectUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getDiv");
                } catch (Exception e) {
                    value = null;
                }
                params.put("div", URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
            if (StringUtils.isEmpty(params.optString("dibv", ""))) {
                Object value;
                try {
                    value = ReflectUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getDibv");
                } catch (Exception e) {
                    value = null;
                }
                params.put("dibv", URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
            if (StringUtils.isEmpty(params.optString("dic", ""))) {
                Object value;
                try {
                    value = ReflectUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getDic");
                } catch (Exception e) {
                    value = null;
                }
                params.put("dic", URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
            if (StringUtils.isEmpty(params.optString("diu2", ""))) {
                Object value;
                try {
                    value = ReflectUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getMac");
                } catch (Exception e) {
                    value = null;
                }
                params.put("diu2", URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
            if (StringUtils.isEmpty(params.optString("diu3", ""))) {
                Object value;
                try {
                    value = ReflectUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getIsn");
                } catch (Exception e) {
                    value = null;
                }
                params.put("diu3", URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
            if (StringUtils.isEmpty(params.optString("cifa", ""))) {
                Object value;
                try {
                    value = ReflectUtils.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getCifa");
                } catch (Exception e) {
                    value = null;
                }
                params.put("cifa", value != null ? String.valueOf(value) : "");
            }
            if (!params.has("die")) {
                params.put("die", "Unknown");
            }
            if (!params.has("did")) {
                params.put("did", "Unknown");
            }
            if (!params.has("from")) {
                params.put("from", "Unknown");
            }
            // netloc, gpsstatus, nbssid, upcolmobile and enablegetreq are overwritten
            // unconditionally; the other flags only fill absent keys.
            params.put("netloc", "0");
            params.put("gpsstatus", "0");
            params.put("nbssid", "0");
            if (!params.has("reversegeo")) {
                params.put("reversegeo", "0");
            }
            if (!params.has("wait1stwifi")) {
                params.put("wait1stwifi", "0");
            }
            if (!params.has("autoup")) {
                params.put("autoup", "1");
            }
            if (!params.has("fetchoffdatamobile")) {
                params.put("fetchoffdatamobile", "1");
            }
            if (!params.has("enableofflineloc")) {
                params.put("enableofflineloc", "1");
            }
            params.put("upcolmobile", 1);
            params.put("enablegetreq", 1);
            if (!params.has("loc_scene")) {
                params.put("loc_scene", "0");
            }
        } catch (Exception e) {}
        // An exception while filling stops at that key, and the request is still built with the
        // keys put so far.
        stats.requester = new ParamRequest(stats.callback, params, statsExecutor);
        SensorProxy proxy = SensorProxy.instance;
        // The sensor thread is created and started only once per proxy, under the proxy's lock.
        synchronized (proxy) {
            if (proxy.thread == null) {
                (proxy.thread = AppContextHolder.executorFactory.newThread("sensorpxy", 0, new SensorThreadCallback(proxy))).start();
            }
        }
        // Runs DelayedAction 1000 ms later on the network state's handler.
        stats.handler.postDelayed(new DelayedAction(17, statsExecutor), 1000L);
        this.service.store = stats;

        ConfigLoader loader = ConfigLoader.getInstance();
        LooperHolder configExecutor = AppContextHolder.executorFactory.createExecutor();
        // The loader is disabled only for locMode 3. A collector is registered and hooked only
        // when the loader is enabled and a collector is present, while the cloud listener is added
        // in every case.
        boolean enabled = SdkConfig.locMode != 3;
        loader.enabled = enabled;
        if (enabled) {
            CollectorModule collector = (CollectorModule) loader.collector;
            if (collector != null) {
                collector.register();
                Hooks.collectorHook = new CollectorHook(26, collector);
            }
        }
        CloudConfig.instance.addListener((CloudListener) loader.cloudListener, configExecutor);

        LooperHolder jobExecutor = AppContextHolder.executorFactory.createExecutor();
        if (PeriodicTask.current == null) {
            PeriodicTask.current = new ScheduledJob(jobExecutor);
            ScheduledJob job = PeriodicTask.current;
            // The scheduled flag, checked under the job's lock, lets the job be scheduled once.
            // Cancelling first leaves a single pending callback, which runs 2500 ms later.
            synchronized (job) {
                if (!job.scheduled) {
                    job.scheduled = true;
                    job.scheduler.cancel(job.callback);
                    job.scheduler.schedule(job.callback, 2500L);
                }
            }
        }
        // Set only after every step above. The log line reports elapsed milliseconds and masks
        // appkey and license.
        this.service.initialized = true;
        Logger.info("alocmain", "init and consume：" + (SystemClock.elapsedRealtime() - startTime)
                + ",uuid:" + (String) this.config.uuid + ",appkey:***,license:***");
        NetworkCallbackAdapter listener = this.service.reporter;
        // useFallback is set before onInitialized is called, and the listener is then kept in
        // StringUtils.clientListener.
        if (listener != null) {
            ((LocationServiceClient) listener.target).useFallback = true;
            ((LocationServiceClient) listener.target).onInitialized();
            StringUtils.clientListener = listener;
        }
    }
}
