/*
 * The class implements four callback interfaces, and what primary and secondary hold depends on
 * the constructor used; each method casts them to the type it needs. Requests go through
 * requestWithCallback, queryCache or fetchLocal, which answer from a QueryCache when it is enabled
 * and otherwise forward to a NetworkClient. Replies to forwarded callback requests come back
 * through a mode-3 handler that feeds that cache. Other onResponse modes parse the reply into a
 * location and post it, or an error, to a recorder's engine under its read lock. onStateChanged
 * starts, retimes and tears down the FPS sensing chain. startTunnel builds a tunnel executor and
 * replays queued events.
 */
package unnamed;

import android.os.HandlerThread;

import com.autonavi.aps.protocol.aps.common.enums.Version;
import com.autonavi.aps.protocol.aps.response.model.vo.fields.FormatType;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;

public final class LocationRequestHandler implements TunnelStarter, RequestCallback, NetworkClient, TrackStateListener {
    /**
     * Chooses the onResponse branch: 3 forwards the reply and caches it, and any other value
     * parses it. Other methods do not read it and rely on primary and secondary matching the casts
     * they make.
     */
    public final int mode;
    public Object primary;
    public Object secondary;
    /** Mode 0: the offline record encoder's buffer and its writer. */
    public ByteBuffer buffer;
    public BufferWriter writer;

    /**
     * Mode 4: primary is the adapter and secondary a new QueryCache, which requestWithCallback,
     * queryCache and fetchLocal consult and which mode-3 handlers created here fill. A Listener
     * for this handler is registered on the shared TaskRegistry with the app looper.
     */
    public LocationRequestHandler(NetworkCallbackAdapter adapter) {
        mode = 4;
        primary = adapter;
        secondary = new QueryCache();
        Listener listener = new Listener(this);
        TaskRegistry.shared.register(listener, AppContextHolder.looperHolder);
    }

    @Override
    public void onResponse(NetResponse response, DiskCacheEditor request) {
        switch (mode) {
            // Mode-3 handlers are made by requestWithCallback with primary set to the creating
            // handler and secondary to the caller's callback, so the caller is answered before the
            // reply is cached.
            case 3: {
                ((RequestCallback) this.secondary).onResponse(response, request);

                // Only successful replies with code 0 are cached; a null response is still passed
                // to the callback but never stored.
                if (response != null && response.code == 0) {
                    LocationRequestHandler handler = (LocationRequestHandler) this.primary;
                    QueryCache queryCache = (QueryCache) handler.secondary;
                    if (queryCache.enabled) {
                        queryCache.store(response, request);
                    }
                }
                return;
            }

            default: {
                LocationRequest locationRequest = null;
                if (request instanceof LocationRequest) {
                    locationRequest = (LocationRequest) request;
                }

                // The request is taken off the factory's pending queue under its lock. A null
                // factory or a request that is not a LocationRequest skips this step.
                Factory taskFactory = (Factory) this.secondary;
                if (taskFactory != null && locationRequest != null) {
                    PendingQueue pendingQueue = (PendingQueue) taskFactory.queue;
                    synchronized (pendingQueue.lock) {
                        pendingQueue.items.remove(locationRequest);
                    }
                }

                Exception error = null;
                int code;

                // Codes traced: a null response gives -99, and code 0 that yields no location
                // gives -98. Any other code is reported as is with the response's error; for
                // example, code 7 with an IOException reaches reportError as 7 and that exception.
                if (response != null) {
                    error = (Exception) response.error;
                    code = response.code;

                    if (code == 0) {
                        LocationParseResult result = new LocationParseResult();
                        AmapLocationData parsed = null;
                        try {
                            ByteArrayInputStream byteStream = (ByteArrayInputStream) response.stream;
                            // A null or empty body leaves result.location null and so ends as -98.
                            // Exceptions while parsing are logged and caught below, with the same
                            // outcome.
                            byte[] responseData = response.readBytes(byteStream);
                            if (responseData != null && responseData.length > 0) {
                                if (SdkConfig.flavor.equals("WANXIANG")) {
                                    MessageDecoder.decode(LegacyResponse.parser, responseData);
                                    Logger.warn("LocationResponseV59", "Failed to code0");
                                } else {
                                    ApsProtocol protocol = ApsProtocol.getInstance();

                                    com.autonavi.aps.protocol.aps.response.model.b.a step = new com.autonavi.aps.protocol.aps.response.model.b.a();
                                    step.a(Version.fromString(protocol.version));

                                    step.b().a(FormatType.PB.toString());
                                    step.a(responseData);

                                    String jsonString = protocol.transport.decode(step).e();
                                    parsed = LocationParseResult.parse(jsonString);
                                }
                                result.location = parsed;
                            } else {
                                Logger.debug("LocationResponseV59", "response is null");
                            }
                        } catch (Exception e) {
                            Logger.error("LocationResponseV59", "Failed to parse PB response", e);
                        }

                        AmapLocationData location = result.location;
                        if (location != null) {
                            if (locationRequest != null) {
                                // A non-blank request id overwrites the location's sourceId; a
                                // blank or missing one leaves the parsed value.
                                if (!StringUtils.isBlank(locationRequest.requestId)) {
                                    location.sourceId = locationRequest.requestId;
                                }
                            }

                            AocRecorder.instance.mark("nlls");

                            NetLocationRecorder netRecorder = (NetLocationRecorder) this.primary;
                            // The engine is read under the recorder's read lock. onStateChanged
                            // event 1 nulls a recorder's engine under the write lock, and once it
                            // is null the result is dropped without posting. Message 3 carries the
                            // request and the parse result.
                            netRecorder.lock.readLock().lock();

                            try {
                                if (netRecorder.engine != null) {
                                    netRecorder.engine.post(3, new Object[]{locationRequest, result});
                                }
                            } finally {
                                netRecorder.lock.readLock().unlock();
                            }
                            return;
                        }
                        // Reached only when code 0 produced no location.
                        code = -98;
                    }
                } else {
                    code = -99;
                }

                reportError(error, code, locationRequest);
                return;
            }
        }
    }

    @Override
    public void onStateChanged(Object task, int event, int flag1, int flag2) {
        // In events 2 and 4, periods at or above this value stop the FPS sensor, and smaller ones
        // keep it running or start it.
        int threshold = 86400000;
        switch (event) {
            // Event 1 tears down the chain in this order: the scheduler callback and job, the
            // sensor manager's timers and samples, its timer executor, the recorder's engine and
            // queues, the FPS sensor thread, and last the looper held in secondary.
            case 1: {
                Logger.info("nlsche", "nl destroy");
                BaseTask sharedTask = TaskRegistry.shared;

                FpsScheduler scheduler = (FpsScheduler) this.primary;
                sharedTask.unregister(scheduler.callback);

                PostedTask job = (PostedTask) scheduler.holder.task;
                ((LooperTaskExecutor) job.executor).cancel((Runnable) job.task);

                FpsSensorManager sensorMgr = scheduler.sensorManager;
                sensorMgr.running = false;
                sensorMgr.paused = false;
                sensorMgr.locked = false;

                LooperTaskExecutor timerTask = sensorMgr.timer;
                // A null timer means it is already detached, so its three tasks are not cancelled
                // here.
                if (timerTask != null) {
                    Runnable timeoutTask = sensorMgr.timeoutTask;
                    timerTask.cancel(timeoutTask);

                    Runnable sampleTask = sensorMgr.sampleTask;
                    sensorMgr.timer.cancel(sampleTask);

                    Runnable retryTask = sensorMgr.retryTask;
                    sensorMgr.timer.cancel(retryTask);
                }

                sensorMgr.pendingSamples.clear();

                PostedTask sampleJob = (PostedTask) sensorMgr.sampleHolder.task;
                ((LooperTaskExecutor) sampleJob.executor).cancel((Runnable) sampleJob.task);

                sensorMgr.release();
                // The timer is detached under the write lock and shut down only after the lock is
                // released, which keeps the shutdown outside the lock.
                sensorMgr.stateLock.writeLock().lock();

                LooperTaskExecutor timer = sensorMgr.timer;
                sensorMgr.timer = null;
                sensorMgr.stateLock.writeLock().unlock();

                if (timer != null) {
                    timer.shutdown();
                }

                NetLocationRecorder recorder = sensorMgr.recorder;
                // Nulling the engine under the write lock makes onResponse and reportError, which
                // test it under the read lock, stop posting. The rest of the recorder cleanup runs
                // only if an engine was present, so a second teardown skips it.
                recorder.lock.writeLock().lock();
                LocationEngine engine = recorder.engine;
                recorder.engine = null;
                recorder.lock.writeLock().unlock();
                if (engine != null) {
                    sharedTask.unregister(NetLocationRecorder.LOG_TAG);

                    engine.shutdown();

                    PostedTask locatorTask = (PostedTask) recorder.networkLocator.task;
                    ((LooperTaskExecutor) locatorTask.executor).cancel((Runnable) locatorTask.task);

                    HistoryBuffer history = recorder.history;
                    // The pending history action is run once now, then cancelled on its executor
                    // so the scheduled copy does not also run.
                    DelayedAction action = (DelayedAction) history.task;
                    action.run();
                    LooperTaskExecutor historyExecutor = (LooperTaskExecutor) history.executor;
                    if (historyExecutor != null) {
                        historyExecutor.cancel(action);
                    }

                    history.records.clear();
                    history.cleared = true;

                    ScanScheduler scanner = recorder.scanScheduler;
                    if (scanner != null) {
                        synchronized (scanner) {
                            scanner.items.clear();
                            scanner.count = 0;
                            scanner.busy = false;
                        }
                    }

                    PendingQueue queue = recorder.pendingRequests;
                    synchronized (queue.lock) {
                        // Each queued request is cancelled through the listener wrapper before the
                        // queue is emptied, all while the queue lock is held.
                        for (LocationRequest item : (LinkedList<LocationRequest>) queue.items) {
                            AppContextHolder.listenerWrapper.cancel(item);
                        }

                        queue.items.clear();
                    }

                    LocationStatsManager stats = recorder.cache;
                    if (stats != null) {
                        synchronized (stats) {
                            stats.primary = null;
                            stats.secondary = null;

                            OfflineManager statsCache = (OfflineManager) stats.store;
                            // The offline store is closed and dropped only if it is set.
                            if (statsCache != null) {
                                statsCache.close();
                                stats.store = null;
                            }
                        }
                    }

                    ((GnssProviderImpl) AppContextHolder.providers.getGnssProvider()).unregisterStatusCallback(recorder.resultListener);
                }

                FpsSensorController controller = FpsSensorController.getInstance();
                controller.reset();

                // A failure while quitting the sensor thread is logged, and the controller is
                // still marked inactive afterwards.
                try {
                    HandlerThread thread = controller.thread;
                    if (thread != null) {
                        thread.quit();
                    }

                    if (controller.sensorHandler != null) {
                        controller.sensorHandler = null;
                    }
                } catch (Exception e) {
                    Logger.error("FpsSensorFeatureManager", e);
                }

                controller.active = false;
                Logger.info("FpsSensorFeatureManager", "fps sensor stop");

                LooperHolder looper = (LooperHolder) this.secondary;
                if (looper != null) {
                    looper.quit();
                }
                break;
            }

            // Event 2 sets flag1 as the new period after cancelling the previous job. For example,
            // period 5000 with flag2 1 and the config disabled starts the sensor in mode 1 with
            // start true, and with flag2 0 it starts in mode 0. A period of 86400000 or more stops
            // it instead.
            case 2: {
                FpsScheduler scheduler = (FpsScheduler) this.primary;

                PostedTask job = (PostedTask) scheduler.holder.task;
                ((LooperTaskExecutor) job.executor).cancel((Runnable) job.task);

                int oldPeriod = scheduler.period;
                scheduler.period = flag1;

                if (flag1 < threshold) {
                    int startMode = 0;
                    boolean shouldStart = flag2 == 1;
                    if (shouldStart) {
                        if (!scheduler.settings.config.enabled) {
                            startMode = 1;
                        }
                    } else if (oldPeriod == threshold) {
                        Objects.requireNonNull(scheduler.settings.config);
                    }

                    FpsScheduler.prepareStart(scheduler);
                    FpsScheduler.resetTimer(scheduler);

                    scheduler.sensorManager.start(startMode, shouldStart);

                    Logger.info("nlsche", "requestFPSLocation mPeriod=" + scheduler.period);
                } else {
                    scheduler.sensorManager.stop();
                    Logger.info("nlsche", "remove mPeriod=" + scheduler.period);
                }
                break;
            }

            // Event 3 restarts sensing in mode 0 only when the scheduler still has active
            // requests; otherwise nothing changes.
            case 3: {
                FpsScheduler scheduler = (FpsScheduler) this.primary;
                if (scheduler.activeCount() > 0) {
                    FpsScheduler.prepareStart(scheduler);
                    scheduler.sensorManager.start(0, false);
                }
                break;
            }

            // Event 4 resets the timer and stores the period. A period below the threshold returns
            // early and leaves the sensor running, and a larger one stops it.
            case 4: {
                FpsScheduler scheduler = (FpsScheduler) this.primary;
                FpsScheduler.resetTimer(scheduler);

                scheduler.period = flag1;

                if (flag1 < threshold) {
                    return;
                }

                scheduler.sensorManager.stop();

                Logger.info("nlsche", "remove mPeriod=" + scheduler.period);
                break;
            }

            // Event 5 releases the scheduler; any other event is ignored.
            case 5: {
                FpsScheduler scheduler = (FpsScheduler) this.primary;
                scheduler.release();
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    public void cancel(DiskCacheEditor request) {
        NetworkClient client = (NetworkClient) this.primary;
        client.cancel(request);
    }

    /**
     * A null request or callback returns without calling the callback. A cache hit answers
     * synchronously on the caller's thread, even when async is true. A miss wraps the callback in
     * a mode-3 handler, whose onResponse stores code 0 replies back into this handler's cache.
     */
    public void requestWithCallback(DiskCacheEditor request, RequestCallback callback, boolean async) {
        if (request != null && callback != null) {
            QueryCache cache = (QueryCache) this.secondary;

            if (cache.enabled) {
                CachedResponse cached = cache.lookup(request);
                if (cached != null) {
                    callback.onResponse(cached, request);
                    return;
                }
            }

            LocationRequestHandler cacheHandler = new LocationRequestHandler(3, this, callback);
            NetworkClient client = (NetworkClient) this.primary;

            if (async) {
                client.requestAsync(request, cacheHandler);
                return;
            }
            client.requestSync(request, cacheHandler);
        }
    }

    /**
     * The message is the code, then "*", then the error text or "null", so code -99 with no error
     * gives "-99*null". The request's result status, if present, gets code 5 and this message
     * before the engine is told.
     */
    public void reportError(Exception error, int code, LocationRequest request) {
        AocRecorder.instance.mark("nllf");

        StringBuilder sb = new StringBuilder();
        sb.append(code);
        sb.append("*");
        String errorStr = "null";
        if (error != null) {
            errorStr = error.toString();
        }
        sb.append(errorStr);
        String msg = sb.toString();

        if (request != null) {
            LocationResult result = request.result;
            if (result != null) {
                ResultStatus status = result.status;
                status.code = 5;
                status.message = msg;
            }
        }

        // Same read-lock rule as the success path: after teardown has nulled the engine, both the
        // statistic and message 2 are skipped.
        NetLocationRecorder netRecorder = (NetLocationRecorder) this.primary;
        netRecorder.lock.readLock().lock();

        try {
            if (netRecorder.engine != null) {
                netRecorder.reportStat(100209);
                netRecorder.engine.post(2, request);
            }
        } finally {
            netRecorder.lock.readLock().unlock();
        }
    }

    @Override
    public NetResponse queryCache(DiskCacheEditor request) {
        // A cache hit returns without touching the client.
        QueryCache cache = (QueryCache) this.secondary;

        if (cache.enabled) {
            CachedResponse cached = cache.lookup(request);
            if (cached != null) {
                return cached;
            }
        }

        NetworkClient client = (NetworkClient) this.primary;
        NetResponse response = client.queryCache(request);

        // As in the mode-3 path, only code 0 responses are kept: store checks the code.
        if (cache.enabled) {
            cache.store(response, request);
        }
        return response;
    }

    @Override
    public void requestAsync(DiskCacheEditor request, RequestCallback callback) {
        requestWithCallback(request, callback, true);
    }

    @Override
    public NetResponse fetchLocal(DiskCacheEditor request) {
        // Same lookup-then-forward order as queryCache, but through the client's fetchLocal.
        QueryCache cache = (QueryCache) this.secondary;

        if (cache.enabled) {
            CachedResponse cached = cache.lookup(request);
            if (cached != null) {
                return cached;
            }
        }

        NetworkClient client = (NetworkClient) this.primary;
        NetResponse response = client.fetchLocal(request);

        // As in queryCache, store keeps only code 0 responses.
        if (cache.enabled) {
            cache.store(response, request);
        }
        return response;
    }

    @Override
    public void startTunnel(LooperHolder looperHolder) {
        // The whole setup runs under the options lock, so the pending list is read and cleared in
        // one step for any other code using that lock.
        synchronized (((TunnelOptions) this.primary).lock) {
            TunnelOptions options = (TunnelOptions) this.primary;
            LocationStatsManager stats = new LocationStatsManager();
            // Any failure while building the stats is swallowed, and the partly filled object is
            // still installed, so its store or WiFi provider may be null.
            try {
                stats.secondary = Calendar.getInstance();

                LocationSupport support = AppContextHolder.support;
                String prefName = SdkConfig.getConfigName().concat("_tunnel");
                Objects.requireNonNull(support);
                stats.store = LocationSupport.openPreferences(prefName);

                stats.primary = WifiInfoProvider.getInstance();
            } catch (Throwable ignored) {
            }

            options.stats = stats;
            options.looper = looperHolder;

            ExecutorFactory factory = AppContextHolder.executorFactory;
            LooperHolder looper = (LooperHolder) options.looper;
            ClientRef ref = new ClientRef();
            ref.options = options;
            Objects.requireNonNull(factory);
            // The loop below posts through this executor, so it is created first.
            options.executor = ExecutorFactory.create(looper, ref);

            options.session = new TunnelSession();

            TunnelSession session = (TunnelSession) options.session;
            LocationStatsManager sessionStats = (LocationStatsManager) options.stats;
            PendingQueue queue = (PendingQueue) this.secondary;
            // The session is started with the stats, the PendingQueue held in secondary, and the
            // looper set just above.
            session.start(sessionStats, queue, (LooperHolder) options.looper);

            CompositeFlags registry = AppContextHolder.providers.getFlagRegistry();
            registry.register((TimerTask) options.task, (LooperHolder) options.looper);

            ArrayList pending = options.pending;
            int size = pending.size();

            // Queued events are posted in list order with their what and arguments, then the list
            // is cleared so none is posted twice.
            for (int i = 0; i < size; i++) {
                PendingEvent event = (PendingEvent) pending.get(i);

                LooperTaskExecutor executor = (LooperTaskExecutor) options.executor;
                executor.post(event.payload, event.what, event.arg1, event.arg2);
            }

            options.pending.clear();
        }
    }

    @Override
    public void requestSync(DiskCacheEditor request, RequestCallback callback) {
        requestWithCallback(request, callback, false);
    }

    /**
     * requestWithCallback uses this constructor for mode 3, with the creating handler as primary
     * and the caller's callback as secondary.
     */
    public LocationRequestHandler(int mode, Object primary, Object secondary) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
    }

    public LocationRequestHandler() {
        mode = 0;
    }

    public LocationRequestHandler(NetLocationRecorder recorder) {
        mode = 5;
        primary = recorder;
    }

    /**
     * Mode 1 takes its arguments in swapped order: the cache map goes to secondary and the
     * fail-count map to primary.
     */
    public LocationRequestHandler(HashMap cache, HashMap failCounts) {
        mode = 1;
        secondary = cache;
        primary = failCounts;
    }
}
