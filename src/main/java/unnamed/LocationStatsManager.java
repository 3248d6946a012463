/*
 * Gathers several unrelated helpers on one class whose three untyped fields, primary, secondary
 * and store, are each cast by every method to the type that method needs. The helpers cover
 * location jump and drift checks that log event codes and keep a ten-entry jump time history, and
 * per-channel daily upload byte counters kept in preferences. They also build the upload URL and
 * request body, report phone status, and serve offline location lookups that lazily build and
 * start a downloader thread. The rest routes key events with a fallback that edits text directly,
 * and sends or receives encoded values over a channel. Because the casts differ, an instance only
 * works with the methods whose casts match the objects it was given; for example, the
 * three-argument constructor fits saveValue and loadValue. dispatchKeyEvent and handleKeyFallback
 * share the HashSet in secondary to spot events this class re-sent itself.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.amap.location.support.bean.location.AmapLocation;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class LocationStatsManager {
    public static final Object lock = new Object();
    public static volatile LocationStatsManager instance;
    /**
     * First dependency, cast per method to a ChannelMessenger, Context, LocationState,
     * LocationSource, SessionHolder or KeyHandler array; a mismatched object fails at that cast
     * with ClassCastException.
     */
    public Object primary;
    /**
     * Second dependency, cast per method to a String channel key, Calendar, SdkInfo,
     * LocationPublisher, Session or the HashSet of redispatched key events.
     */
    public Object secondary;
    /**
     * Third dependency, cast per method to a MessageCodec, JumpHistory, PrefsWrapper, String of
     * details JSON, OfflineManager or InputHost; initOfflineDownloader overwrites it with the
     * manager it builds.
     */
    public Object store;

    // -------------------------------------------------------------------------
    // Singleton
    // -------------------------------------------------------------------------

    public static volatile LocationStatsManager backupInstance;

    public LocationStatsManager() {
    }

    /**
     * Double-checked locking: the volatile field lets a thread that reads it as non-null see a
     * fully constructed object, and the second null check inside the lock stops two threads from
     * both creating one. The instance made here has all three fields null.
     */
    public static LocationStatsManager getInstance() {
        if (instance == null) {
            synchronized (LocationStatsManager.class) {
                if (instance == null) {
                    instance = new LocationStatsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the messenger, the channel key and the codec in the slots that saveValue and
     * loadValue read back.
     */
    public LocationStatsManager(ChannelMessenger dataStore, String key, MessageCodec codec) {
        this.primary = dataStore;
        this.secondary = key;
        this.store = codec;
    }

    // -------------------------------------------------------------------------
    // Location Stats / Jump Tracking
    // -------------------------------------------------------------------------

    /**
     * Check whether speed between two locations is abnormally fast (at least 1200 km/h
     * within at most 15 seconds).
     *
     * @param a first location
     * @param b second location
     * @return true if speed is impossible/suspicious
     */
    public static boolean isSpeedJump(AmapLocation a, AmapLocation b) {
        // Both times come from the "jumpTime" extra in milliseconds, defaulting to -1 when absent;
        // integer division truncates, so a gap under one second becomes 0 and is rejected below.
        long t1 = a.e("jumpTime", -1L);
        long t2 = b.e("jumpTime", -1L);
        long deltaSec = (t2 - t1) / 1000L;

        // Only gaps of 1 to 15 whole seconds are judged; b earlier than a, both in the same
        // second, or more than 15 s apart return false, which also keeps the division below away
        // from zero.
        if (deltaSec > 15L || deltaSec <= 0L) {
            return false;
        }

        double distance = LocationServices.distance(
                a.g, a.f, b.g, b.f);

        // Multiplying by 3.6 turns metres per second into km/h. Example: 5000 m over 10 s gives
        // 5000*3.6/10 = 1800 km/h, a jump; 3000 m over 10 s gives 1080 km/h, not one.
        double speedKmh = (distance * 3.6) / deltaSec;

        // Written as not-less-than, so a speed of exactly 1200 km/h counts as a jump.
        return !(speedKmh < 1200.0);
    }

    /**
     * Check whether three consecutive points form a suspicious drift pattern.
     * If any inter-point distance < 1000m, it's not a drift.
     * Otherwise, check the angle between vectors (b->a) and (b->c).
     *
     * @param a first point
     * @param b middle point
     * @param c third point
     * @return true if the vectors b->a and b->c are at most 10 degrees apart
     */
    public static boolean isDriftPoint(AmapLocation a, AmapLocation b, AmapLocation c) {
        double dAB = LocationServices.distance(a.g, a.f, b.g, b.f);
        double dBC = LocationServices.distance(b.g, b.f, c.g, c.f);

        // Both legs must be at least 1 km long; points closer than that are never reported as
        // drift.
        if (dAB < 1000.0 || dBC < 1000.0) {
            return false;
        }

        // Convert degrees to radians
        double lonA = Math.toRadians(a.g);
        double latA = Math.toRadians(a.f);
        double lonB = Math.toRadians(b.g);
        double latB = Math.toRadians(b.f);
        double lonC = Math.toRadians(c.g);
        double latC = Math.toRadians(c.f);

        // Latitudes are projected before building the vectors
        double ax = lonA;
        // Longitude in radians is used directly as x, while each latitude in radians goes through
        // Logger.projectLatitude to give y, so all three points are placed in the same plane
        // before vectors are formed.
        double ay = Logger.projectLatitude(latA);
        double bx = lonB;
        double by = Logger.projectLatitude(latB);
        double cx = lonC;
        double cy = Logger.projectLatitude(latC);

        // Vector b->a and b->c
        double vectorBA_x = ax - bx;
        double vectorBA_y = ay - by;
        double vectorBC_x = cx - bx;
        double vectorBC_y = cy - by;

        double lenBA = Math.sqrt(vectorBA_x * vectorBA_x + vectorBA_y * vectorBA_y);
        double lenBC = Math.sqrt(vectorBC_x * vectorBC_x + vectorBC_y * vectorBC_y);

        // Cosine of angle between the two vectors
        double cosTheta = (vectorBA_x * vectorBC_x + vectorBA_y * vectorBC_y) / (lenBA * lenBC);
        // Rounding can push the ratio slightly past ±1, where Math.acos would return NaN; clamping
        // keeps the angle defined.
        if (cosTheta > 1.0) {
            cosTheta = 1.0;
        } else if (cosTheta < -1.0) {
            cosTheta = -1.0;
        }

        double angleRad = Math.acos(cosTheta);
        double angleDeg = Math.toDegrees(angleRad);

        // If angle > 180°, use complementary angle on the other side
        if (angleDeg > 180.0) {
            angleDeg = 360.0 - angleDeg;
        }

        // A small angle means c lies back in nearly the same direction from b as a does, an
        // out-and-back spike through b. Example: a and c both 2 km north of b give 0°, so true; a
        // north and c south give 180°, so false; exactly 10° still counts.
        return !(angleDeg > 10.0);
    }

    /**
     * Determine whether location is GPS, indoor, network cache, or other.
     *
     * @param location location to classify
     * @return type code: 6=indoor, 5=gps, 1=new network result, 3=memory cache,
     *         4=file or wifi-off cache, 0=other
     */
    public static int classifyLocationType(AmapLocation location) {
        if (location == null) {
            return 0;
        }

        // Field a holds the provider name that picks the branch; a null name matches none and
        // falls to the warning.
        String providerName = location.a;

        if ("indoor".equals(providerName)) {
            return 6;
        } else if ("gps".equals(providerName)) {
            return 5;
        } else if ("network".equals(providerName)) {
            // Network results must be AmapLocationData to expose cacheType; any other subclass
            // here throws ClassCastException.
            String cacheType = ((AmapLocationData) location).cacheType;
            if ("new".equals(cacheType)) {
                return 1;
            } else if ("mem".equals(cacheType)) {
                return 3;
            } else if ("file".equals(cacheType) || "wifioff".equals(cacheType)) {
                return 4;
            }
            // A null or unrecognised cache type returns 0, which recordLocationJump treats as
            // nothing to record.
            return 0;
        } else {
            Logger.warn("locJumpStatisticsUtil", "unknow type " + providerName);
            return 0;
        }
    }

    /**
     * Classify location pair for jump statistics (6x6 matrix, flattened to cmdId offset).
     *
     * @param previous previous location
     * @param current  current location
     */
    public void recordLocationJump(AmapLocation previous, AmapLocation current) {
        int prevType = classifyLocationType(previous);
        int currType = classifyLocationType(current);

        // When either side classifies as 0 (null location, unknown provider or unmatched cache
        // type), nothing is logged and the history is left untouched.
        if (prevType != 0 && currType != 0) {
            // Types 1 to 6 map into a 6x6 grid, so events run from 100120 to 100155. Example:
            // previous gps (5) and current new network result (1) give (5-1)*6 + 0 = 24, logged as
            // 100144.
            int row = (prevType - 1) * 6;
            int col = currType - 1;
            Logger.event(100120 + row + col);

            double dist = LocationServices.distance(
                    previous.g, previous.f, current.g, current.f);

            // Over 50 km logs 100701; over 5 km up to and including 50 km logs 100700; shorter
            // moves log neither.
            if (dist > 50000.0) {
                Logger.event(100701);
                if (Logger.jumpHook != null) {
                    // Only checks that the hook's handler is non-null and a JumpHandler, throwing
                    // otherwise; nothing is called on it.
                    Objects.requireNonNull((JumpHandler) Logger.jumpHook.handler);
                }
            } else if (dist > 5000.0) {
                Logger.event(100700);
            }

            // store must be the JumpHistory here; dropping the oldest before adding keeps at most
            // ten timestamps.
            JumpHistory history = (JumpHistory) store;
            if (history.times.size() == 10) {
                history.times.removeFirst();
            }

            Objects.requireNonNull(AppContextHolder.clock);
            // elapsedRealtime is monotonic and ignores wall-clock changes, so the gap between
            // stored times stays meaningful; AppContextHolder.clock is only null-checked.
            long nowMs = SystemClock.elapsedRealtime();
            history.times.add(nowMs);

            // Ten jumps with the oldest under 60 s before the newest log 100702, and every later
            // jump re-checks the sliding window. Example: jumps every 5 s from 0 to 45 s give
            // 45000 < 60000, so the event fires.
            if (history.times.size() == 10) {
                long first = (long) history.times.get(0);
                if (nowMs - first < 60000L) {
                    Logger.info("locJumpStatisticsUtil", "jump frequently");
                    Logger.event(100702);
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Data Upload / Sampling
    // -------------------------------------------------------------------------

    /**
     * Get the daily uploaded size in bytes for a specific data source.
     * Resets when the day of the year changes.
     *
     * @param uploadType upload channel
     * @param dataSource identifier for data type (1 or 2)
     * @return uploaded bytes today
     */
    public long getUploadedSize(int uploadType, int dataSource) {
        // Shares this instance's lock with addUploadedSize, so a day rollover and a
        // read-modify-write of the same counters cannot interleave, and the shared Calendar is not
        // mutated by two threads.
        synchronized (this) {
            // The -1 default can never equal a DAY_OF_YEAR value (1 to 366), so the first call for
            // a channel always takes the reset branch.
            int storedDay = ((PrefsWrapper) store).getInt("last_upload_day_" + uploadType, -1);

            Calendar calendar = (Calendar) secondary;
            Objects.requireNonNull(AppContextHolder.clock);
            calendar.setTimeInMillis(System.currentTimeMillis());
            int today = calendar.get(Calendar.DAY_OF_YEAR);

            PrefsWrapper prefsHelper = (PrefsWrapper) store;
            // On a new day the stored day is replaced and both data-source counters for the
            // channel are zeroed: the requested one and its partner (2 when dataSource is 1,
            // otherwise 1). Both writes are applied together.
            if (today != storedDay) {
                prefsHelper.putInt(today, "last_upload_day_" + uploadType);

                ((PrefsWrapper) store).putLong("uploaded_size_" + uploadType + "_" + dataSource, 0L);

                ((PrefsWrapper) store).putLong("uploaded_size_" + uploadType + "_" + (dataSource == 1 ? 2 : 1), 0L);

                ((PrefsWrapper) store).apply();
                return 0L;
            } else {
                return prefsHelper.getLong("uploaded_size_" + uploadType + "_" + dataSource);
            }
        }
    }

    public void addUploadedSize(int uploadType, int dataSource, long bytes) {
        synchronized (this) {
            int storedDay = ((PrefsWrapper) store).getInt("last_upload_day_" + uploadType, -1);

            Calendar calendar = (Calendar) secondary;
            Objects.requireNonNull(AppContextHolder.clock);
            calendar.setTimeInMillis(System.currentTimeMillis());
            int today = calendar.get(Calendar.DAY_OF_YEAR);

            PrefsWrapper prefsHelper = (PrefsWrapper) store;
            // On a new day this source's counter restarts at bytes and its partner's at 0.
            // Example: 900 bytes recorded for source 1 yesterday, then 100 added today, leaves
            // source 1 at 100 and source 2 at 0.
            if (today != storedDay) {
                prefsHelper.putInt(today, "last_upload_day_" + uploadType);

                ((PrefsWrapper) store).putLong("uploaded_size_" + uploadType + "_" + dataSource, bytes);

                ((PrefsWrapper) store).putLong("uploaded_size_" + uploadType + "_" + (dataSource == 1 ? 2 : 1), 0L);

                ((PrefsWrapper) store).apply();
            } else {
                // Same day: read, add and write back under the lock. Example: 400 stored plus 100
                // new stores 500.
                long current = prefsHelper.getLong("uploaded_size_" + uploadType + "_" + dataSource);

                ((PrefsWrapper) store).putLong("uploaded_size_" + uploadType + "_" + dataSource, current + bytes);

                ((PrefsWrapper) store).apply();
            }
        }
    }

    /**
     * uploadType 1 selects the "statistics" channel and every other value selects "report"; the
     * common parameters are appended with no separator added here.
     */
    public synchronized String buildUploadUrl(int uploadType) {
        StringBuilder urlBuilder = new StringBuilder();

        String baseUrl = "https://cgicol.amap.com/dataPipeline/uploadData?channel=";
        // The value is not used; only the static field is read
        Object config = RequestConfig.current;

        urlBuilder.append(baseUrl);
        urlBuilder.append(uploadType == 1 ? "statistics" : "report");
        urlBuilder.append("&version=v1");
        String extraParams = LocationServices.commonParams();
        urlBuilder.append(extraParams);

        return urlBuilder.toString();
    }

    /**
     * primary is the Context, secondary the SdkInfo, and store a string already formatted as JSON
     * that is inserted verbatim after "details":.
     */
    public byte[] buildRequestBody() {
        Context context = (Context) primary;
        SdkInfo sdkInfo = (SdkInfo) secondary;
        String details = (String) store;
        StringBuilder jsonBuilder = new StringBuilder();

        try {
            jsonBuilder.append("\"sdkversion\":\"");
            jsonBuilder.append(sdkInfo.getSdkVersion());
            jsonBuilder.append("\",\"product\":\"");
            jsonBuilder.append(sdkInfo.getProduct());
            jsonBuilder.append("\",\"nt\":\"");

            int networkType;
            // A failure reading the network type is reported as -1 so the rest of the body is
            // still written.
            try {
                networkType = NetworkUtils.getNetworkType(context);
            } catch (Throwable t) {
                t.printStackTrace();
                networkType = -1;
            }

            jsonBuilder.append(networkType);
            jsonBuilder.append("\",\"details\":");
            jsonBuilder.append(details);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return StringCodec.toBytes(jsonBuilder.toString());
    }

    // -------------------------------------------------------------------------
    // Phone Status Collection
    // -------------------------------------------------------------------------

    public void fillPhoneStatus() {
        // primary must be the LocationState; each flag below is written as 1 or 0 from a
        // singleton's current answer.
        LocationState state = (LocationState) primary;

        // These requireNonNull calls only make sure the provider getters return non-null; the
        // values themselves come from static instances such as SensorInfo.instance.
        Objects.requireNonNull(AppContextHolder.providers.getFlagRegistry());
        SensorInfo sensorInfo = SensorInfo.instance;
        state.sensorEnabled = sensorInfo.isOpen() ? 1 : 0;

        Objects.requireNonNull((GnssProviderImpl) AppContextHolder.providers.getGnssProvider());
        state.gateOpen = SensorGate.instance.isReady() ? 1 : 0;

        state.logEnabled = LogConfig.isEnabled() ? 1 : 0;

        Objects.requireNonNull((CellProviderHolder) AppContextHolder.providers.cellProvider());
        state.cellState = CellCache.INSTANCE.getState();

        Objects.requireNonNull(AppContextHolder.providers.getFlagRegistry());
        // Full mode is checked first, so it yields 2 even if partial mode would also hold; partial
        // gives 1 and neither gives 0.
        int sensorMode;
        if (sensorInfo.isFullMode()) {
            sensorMode = 2;
        } else {
            Objects.requireNonNull(AppContextHolder.providers.getFlagRegistry());
            sensorMode = sensorInfo.isPartialMode() ? 1 : 0;
        }
        state.sensorMode = sensorMode;

        Objects.requireNonNull((ScanConfig) AppContextHolder.providers.scanConfig());
        state.scanning = ScanSettings.INSTANCE.isScanning() ? 1 : 0;

        Objects.requireNonNull(AppContextHolder.providers.getFlagRegistry());
        state.sensorAvailable = sensorInfo.isAvailable() ? 1 : 0;
    }

    /**
     * Refreshes the manager's LocationState, then reports "phone status:<state>,action=<action>"
     * in the platform default charset as data 110131.
     */
    public static void reportPhoneStatus(LocationStatsManager manager, long action) {
        // Any Exception from filling, formatting or reporting is swallowed, so a status report
        // never makes the caller fail.
        try {
            manager.fillPhoneStatus();
            String message = "phone status:" + ((LocationState) manager.primary).toString() + ",action=" + action;
            byte[] payload = message.getBytes();
            Logger.reportData(110131, payload);
        } catch (Exception ignored) {
        }
    }

    // -------------------------------------------------------------------------
    // Misc
    // -------------------------------------------------------------------------

    public static void copyRecentFields(AmapLocationData dest, AmapLocationData src) {
        // Does nothing when either argument is null.
        if (src != null && dest != null) {
            Objects.requireNonNull(AppContextHolder.clock);
            long now = System.currentTimeMillis();
            // Field d is compared as a wall-clock millisecond time; only sources at most 60 s old
            // are copied. Example: 45000 ms old copies, 61000 ms old does not. A d later than now
            // gives a negative gap and also copies.
            if (now - src.d <= 60000L) {
                try {
                    // Each address field is overwritten, including with null when the source has
                    // none.
                    dest.country = src.country;
                    dest.province = src.province;
                    dest.city = src.city;
                    dest.district = src.district;
                    dest.street = src.street;
                    dest.streetNumber = src.streetNumber;
                    dest.address = src.address;
                    dest.poiName = src.poiName;
                    dest.aoiName = src.aoiName;
                    dest.cityCode = src.cityCode;
                    dest.adCode = src.adCode;
                    dest.description = src.description;
                    dest.road = src.road;
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Convert type code to human-readable label.
     *
     * @param code numeric type code
     * @return label string
     */
    public static String typeName(int code) {
        // Codes outside 1 to 5 give an empty string.
        switch (code) {
            case 1:
                return "count";
            case 2:
                return "event";
            case 3:
                return "key_log";
            case 4:
                return "log";
            case 5:
                return "data_block";
            default:
                return "";
        }
    }

    /**
     * Determine whether we have enough info to fetch offline location.
     * Needs a location source and a publisher whose isEnabled() check passes.
     *
     * @return true if offline mode is ready
     */
    public synchronized boolean isOfflineReady() {
        // Short-circuiting means isEnabled is only called on a non-null publisher; the lock is
        // reentrant, so getCachedLocation can call this while already holding it.
        return ((LocationSource) primary != null)
                && ((LocationPublisher) secondary != null)
                && ((LocationPublisher) secondary).isEnabled();
    }

    public AmapLocationData getCachedLocation(
            LocationResult request,
            int source,
            boolean simulated) {
        // Returns null whenever offline mode is not ready.
        synchronized (this) {
            if (isOfflineReady()) {
                OfflineManager manager = (OfflineManager) store;
                // The first ready lookup builds the offline stack, which starts the downloader
                // thread and blocks until it is set up, all while this instance's lock is held.
                if (manager == null) {
                    initOfflineDownloader();
                }
                return ((OfflineManager) store).locate(request, source, simulated);
            }
            return null;
        }
    }

    /**
     * secondary must be the Session and primary the SessionHolder; either being null leaves
     * nothing started.
     */
    public void startSession() {
        Session session = (Session) secondary;
        if (session == null) {
            return;
        }

        SessionHolder sessionHolder = (SessionHolder) primary;
        if (sessionHolder == null) {
            return;
        }

        // Locking the holder and checking started means concurrent callers start at most one
        // SessionTask; the flag is not cleared here, so later calls do nothing.
        synchronized (sessionHolder) {
            if (!sessionHolder.started) {
                sessionHolder.started = true;
                sessionHolder.session = session;
                sessionHolder.task = new SessionTask(session);
                sessionHolder.task.start();
            }
        }
    }

    /**
     * Wires OfflineManager, then OfflineDownloader, then OfflineTask with its worker and request
     * handler, all sharing the same source and publisher taken from primary and secondary.
     */
    public void initOfflineDownloader() {
        LocationSource source = (LocationSource) primary;
        LocationPublisher publisher = (LocationPublisher) secondary;

        OfflineManager offlineManager = new OfflineManager();
        offlineManager.comparator = new MultiComparator(2);
        offlineManager.state = 0;
        offlineManager.source = source;
        offlineManager.publisher = publisher;

        OfflineDownloader downloader = new OfflineDownloader();
        downloader.rwLock = new ReentrantReadWriteLock();
        downloader.readyLock = new Object();
        downloader.timerTask = new TimerTask(2, downloader);
        downloader.source = source;
        downloader.publisher = publisher;

        // Peak times and the random time come from TimeConfig and are logged only when at least
        // one of them is set.
        int[][] peakTimes = TimeConfig.getIntArrays("offline_peaktime_key");
        downloader.peakTimes = peakTimes;

        int randomTime = TimeConfig.getInt("offline_randomtime_key");
        downloader.randomTime = randomTime;

        if (peakTimes != null || randomTime != 0) {
            Logger.info(
                    "OfflineDownloader",
                    "offline peaktime:" + Arrays.deepToString(peakTimes) + ",random" + randomTime);
        }

        Worker worker = new Worker(19, downloader);

        OfflineTask offlineTask = new OfflineTask();
        offlineTask.publisher = publisher;
        offlineTask.worker = worker;

        LocationRequestHandler processor = new LocationRequestHandler();
        // A 1000-byte little-endian buffer is shared by the handler and its BufferWriter.
        ByteBuffer buffer = ByteBuffer.allocate(1000);
        processor.buffer = buffer;
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        processor.writer = new BufferWriter(buffer, 0);
        offlineTask.processor = processor;

        downloader.task = offlineTask;
        offlineManager.downloader = downloader;

        // Publishing the manager before the threads start lets later getCachedLocation calls use
        // it instead of rebuilding.
        this.store = offlineManager;

        ExecutorFactory execFactory = AppContextHolder.executorFactory;
        LocationPublisher downloaderRunner = new LocationPublisher(23, downloader);
        Objects.requireNonNull(execFactory);
        Thread downloaderThread = ExecutorFactory.newThread("OfflineDownloader", 10, downloaderRunner);
        downloaderThread.start();

        // Wait until the downloader thread has set up its handler
        Object notifyLock = downloader.readyLock;
        // wait() can return on a notify or spuriously, so the loop re-checks handler each time;
        // interrupts are ignored and the wait goes on until handler is set.
        synchronized (notifyLock) {
            while (downloader.handler == null) {
                try {
                    downloader.readyLock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }

        // The training thread is only created when LogConfig.level equals 8.
        if (LogConfig.level == 8) {
            ExecutorFactory trainFactory = AppContextHolder.executorFactory;
            LocationPublisher trainRunner = new LocationPublisher(21, offlineManager);
            Objects.requireNonNull(trainFactory);
            Thread trainThread = ExecutorFactory.newThread("offlineTrainLocatioin", 10, trainRunner);
            offlineManager.trainThread = trainThread;
            trainThread.start();
        }
    }

    public synchronized AmapLocationData requestLocation(
            LocationResult request,
            boolean forceRefresh,
            AmapLocationData previous) {
        // source stays 0 unless forceRefresh is set with a publisher; then it is the configured
        // source, or 8 when the publisher has no prefStore or PermissionChecker has no config.
        int source = 0;
        LocationPublisher publisher = (LocationPublisher) secondary;

        if (forceRefresh && publisher != null) {
            SourceConfig config = null;
            PrefStore settings = (PrefStore) publisher.prefStore;
            if (settings != null) {
                config = PermissionChecker.config;
                if (config != null) {
                    source = config.source;
                } else {
                    source = 8;
                }
            } else {
                source = 8;
            }
        }

        // The first event pair counts forced versus normal requests; the pair below counts usable
        // versus missing or unusable results for each kind.
        if (forceRefresh) {
            Logger.event(100033);
            Logger.event(100081);
        } else {
            Logger.event(100034);
            Logger.event(100082);
        }

        AmapLocationData result = getCachedLocation(request, source, false);

        if (result != null && result.isUsable()) {
            if (forceRefresh) {
                Logger.event(100083);
            } else {
                Logger.event(100084);
            }
        } else {
            if (forceRefresh) {
                Logger.event(100085);
            } else {
                Logger.event(100086);
            }
        }

        // Fills the result's address fields from previous when previous is at most a minute old; a
        // null result or previous skips this.
        copyRecentFields(result, previous);
        return result;
    }

    /**
     * secondary is the HashSet also read by dispatchKeyEvent, and store the InputHost, which must
     * be an InputView.
     */
    public void handleKeyFallback(KeyEvent keyEvent) {
        HashSet redispatched = (HashSet) secondary;
        InputHost input = (InputHost) store;

        if (input == null) {
            return;
        }

        TextInputPlugin textInput = ((InputView) input).textInput;
        // Direct handling is only tried while the input method is accepting text and a connection
        // exists; otherwise the event is redispatched.
        if (textInput.inputMethodManager.isAcceptingText()) {
            InputConnection currentConnection = textInput.inputConnection;
            if (currentConnection != null) {
                boolean keyHandledProgrammatically;
                // Connections other than EditableConnection simply receive the raw key event.
                if (!(currentConnection instanceof EditableConnection)) {
                    keyHandledProgrammatically = currentConnection.sendKeyEvent(keyEvent);
                } else {
                    EditableConnection connection = (EditableConnection) currentConnection;
                    SpannableStringBuilder editable = connection.editable;
                    // Only key-down events are applied to the editable text; key-ups count as
                    // unhandled and are redispatched.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                            keyHandledProgrammatically =
                                    connection.moveHorizontally(true, keyEvent.isShiftPressed());
                        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            keyHandledProgrammatically =
                                    connection.moveHorizontally(false, keyEvent.isShiftPressed());
                        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            keyHandledProgrammatically =
                                    connection.moveVertically(true, keyEvent.isShiftPressed());
                        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            keyHandledProgrammatically =
                                    connection.moveVertically(false, keyEvent.isShiftPressed());
                        } else if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER)
                                && (connection.editorInfo.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
                            connection.performEditorAction(connection.editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION);
                            keyHandledProgrammatically = true;
                        } else {
                            int selectionStart = Selection.getSelectionStart(editable);
                            int selectionEnd = Selection.getSelectionEnd(editable);
                            int unicodeChar = keyEvent.getUnicodeChar();
                            // No selection (negative index) or a key without a printable character
                            // is left unhandled.
                            if (selectionStart < 0
                                    || selectionEnd < 0
                                    || unicodeChar == 0) {
                                keyHandledProgrammatically = false;
                            } else {
                                // Replaces the selection with the typed character and puts the
                                // caret after it. Example: in "hello world" with selection 5..2,
                                // "llo" is deleted, the character goes in at 2, and the caret
                                // lands at 3. The batch edit groups both changes into one update.
                                int min = Math.min(selectionStart, selectionEnd);
                                int max = Math.max(selectionStart, selectionEnd);
                                connection.beginBatchEdit();
                                if (min != max) {
                                    editable.delete(min, max);
                                }
                                editable.insert(min, String.valueOf((char) unicodeChar));
                                connection.setSelection(min + 1, min + 1);
                                connection.endBatchEdit();
                                keyHandledProgrammatically = true;
                            }
                        }
                    } else {
                        keyHandledProgrammatically = false;
                    }
                }

                // A handled key stops here and is never redispatched.
                if (keyHandledProgrammatically) {
                    return;
                }
            }
        }

        // The event is added to the set before re-sending, so dispatchKeyEvent can recognise the
        // redispatch. If it is still in the set afterwards, it never came back through that
        // method.
        redispatched.add(keyEvent);
        ((InputView) input).getRootView().dispatchKeyEvent(keyEvent);

        if (redispatched.remove(keyEvent)) {
            Log.w(
                    "KeyboardManager",
                    "A redispatched key event was consumed before reaching KeyboardManager");
        }
    }

    /**
     * Encodes the value with the codec in store and sends it on the channel named by secondary;
     * the callback is wrapped only when non-null, otherwise null is passed.
     */
    public void saveValue(Serializable value, LocationCallback callback) {
        String key = (String) secondary;
        ByteBuffer encodedValue = ((MessageCodec) store).encodeValue(value);
        ((ChannelMessenger) primary).send(key, encodedValue, callback == null ? null : new CallbackAdapter(0, this, callback));
    }

    /**
     * Registers a handler for the channel in secondary, wrapping the callback or passing null when
     * it is null.
     */
    public void loadValue(ResultCallback callback) {
        String key = (String) secondary;
        ((ChannelMessenger) primary).setMessageHandler(
                key, callback == null ? null : new BeaconFactory(3, this, callback));
    }

    /**
     * primary must be the KeyHandler array and secondary the set shared with handleKeyFallback.
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        KeyHandler[] handlers = (KeyHandler[]) primary;
        HashSet redispatched = (HashSet) secondary;
        // An event found in the set is one handleKeyFallback re-sent: removing it tells that
        // method it arrived, and returning false lets it continue without reaching the handlers
        // again.
        if (redispatched.remove(keyEvent)) {
            return false;
        }
        // Every handler gets its own KeyResult sharing one KeyCallback, and true is returned right
        // away, before any handler has answered.
        if (handlers.length > 0) {
            KeyCallback keyCallback = new KeyCallback(this, keyEvent);
            for (KeyHandler handler : handlers) {
                KeyResult result = new KeyResult();
                result.callback = keyCallback;
                result.handled = false;
                handler.handleEvent(keyEvent, result);
            }
            return true;
        }
        // With no handlers the fallback runs at once and the event is still reported as consumed.
        handleKeyFallback(keyEvent);
        return true;
    }

}
