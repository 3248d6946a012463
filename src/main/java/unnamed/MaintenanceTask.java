/*
 * Dispatches on taskId to one of several one-shot jobs. These are: resuming a paused collection
 * and rescheduling the periodic job, reporting GNSS hardware strings, flushing, refreshing
 * approximate-location permission flags for specific vendors, and creating the DimCache instance.
 * Each run is independent and keeps no state beyond taskId. Some ids run identical code: 4 and 9,
 * 5 and 10, 6 and 7, and 8 and 11.
 */
package unnamed;

import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Runnable whose {@link #taskId} selects which operation {@link #run()} performs.
 */
public final class MaintenanceTask implements Runnable {

    public final int taskId;

    /**
     * The LocationSupport argument is not read. The id is fixed at 12, which runs as a no-op.
     */
    public MaintenanceTask(LocationSupport locationSupport) {
        this.taskId = 12;
    }

    public MaintenanceTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                if (Logger.instance != null) {
                    LogSink sink = (LogSink) Logger.instance.sink;
                    // requireNonNull throws NullPointerException if the sink is null, so this
                    // branch only checks that the sink is present and has the cast type.
                    Objects.requireNonNull(sink);
                }
                break;

            case 1:
                // Resume a paused collection, then flush and reschedule the periodic job
                {
                    LocationStatsManager statsManager = (LocationStatsManager) ConfigLoader.getInstance().value;
                    if (statsManager != null) {
                        CollectionManager manager = (CollectionManager) statsManager.primary;
                        if (manager != null) {
                            synchronized (manager) {
                                // Only a collection that is both enabled and paused is resumed.
                                // Holding the manager's monitor keeps the check and the clearing
                                // of paused together with respect to other code synchronized on
                                // it.
                                if (manager.enabled && manager.paused) {
                                    CollectionSession session = manager.session;
                                    session.refresh();
                                    SessionHolder holder = session.holder;
                                    if (holder != null) {
                                        Collector collector = (Collector) holder.value;
                                        Objects.requireNonNull(collector);
                                        CompositeFlags composite = AppContextHolder.providers.getFlagRegistry();
                                        // The collector's task is re-registered on its looper, and
                                        // its ticker is marked inactive before being started with
                                        // 20L.
                                        composite.register(collector.task, collector.looper);
                                        Ticker ticker = collector.ticker;
                                        ticker.active = false;
                                        ticker.start(20L);
                                    }
                                    manager.paused = false;
                                    Logger.info("CollectionManagerProxy", "collection resume");
                                }
                            }
                        }
                    }
                    // The flush runs whether or not a collection was resumed.
                    synchronized (LogSink.lock) {
                        Flusher.flush();
                    }
                    if (PeriodicTask.current != null) {
                        ScheduledJob job = PeriodicTask.current;
                        synchronized (job) {
                            // A job that is already scheduled is left alone. Otherwise it is
                            // marked scheduled, and its callback is cancelled and rescheduled with
                            // 2500L.
                            if (!job.scheduled) {
                                job.scheduled = true;
                                if (job.scheduled) {
                                    job.scheduler.cancel(job.callback);
                                    job.scheduler.schedule(job.callback, 2500L);
                                }
                            }
                        }
                    }
                }
                break;

            case 2:
                // Report GNSS hardware info (model name on API 28+, "Hardware" line of /proc/cpuinfo)
                try {
                    // getGnssHardwareModelName exists only from API 28, so older versions report
                    // just the cpuinfo line.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        String modelName = LocationServices.locationManager().getGnssHardwareModelName();
                        if (!StringUtils.isEmpty(modelName)) {
                            byte[] bytes = modelName.getBytes();
                            Logger.reportData(102133, bytes);
                        }
                    }
                    // Lines are scanned from last to first, so the last line containing Hardware
                    // is the one reported. Any exception, such as an unreadable file, ends the
                    // case silently.
                    ArrayList lines = FileUtils.readLines(new File("/proc/cpuinfo"));
                    for (int i = lines.size() - 1; i >= 0; i--) {
                        String line = (String) lines.get(i);
                        if (line.contains("Hardware")) {
                            byte[] bytes = line.getBytes();
                            Logger.reportData(102134, bytes);
                            break;
                        }
                    }
                } catch (Exception ignored) {
                }
                break;

            case 3: {
                ((Flushable) AppContextHolder.providers.flushable()).flush();
            }
            break;

            case 4:
                // Huawei DIM: check approximate-location permission availability
                boolean dimAvailable = false;
                try {
                    dimAvailable = HuaweiDimFlag.available;
                } catch (Exception e) {
                    Logger.error("HuaweiDimLocator", e);
                }
                // If reading the flag throws, dimAvailable stays false and HuaweiDimFlag.enabled
                // is left unchanged.
                if (dimAvailable) {
                    HuaweiDimFlag.enabled = PermissionChecker.hasPermission("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION");
                }
                break;

            case 5:
                // Huawei approximate-location permission check
                if (FakeHuaweiDimLocator.isDimAvailable()) {
                    FakeHuaweiDimLocator.dimEnabled = PermissionChecker.hasPermission("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION");
                    break;
                }
                break;

            case 6:
                HuaweiDimState.update();
                break;

            case 7:
                HuaweiDimState.update();
                break;

            case 8:
                MeizuDimState.update();
                break;

            case 9:
                // Repeated Huawei DIM check (same logic as case 4)
                boolean dimAvailableAgain = false;
                try {
                    dimAvailableAgain = HuaweiDimFlag.available;
                } catch (Exception e) {
                    Logger.error("HuaweiDimLocator", e);
                }
                if (dimAvailableAgain) {
                    HuaweiDimFlag.enabled = PermissionChecker.hasPermission("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION");
                }
                break;

            case 10:
                // Repeated Huawei permission check (same logic as case 5)
                if (FakeHuaweiDimLocator.isDimAvailable()) {
                    FakeHuaweiDimLocator.dimEnabled = PermissionChecker.hasPermission("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION");
                }
                break;

            case 11:
                MeizuDimState.update();
                break;

            case 12:
                // No-op
                break;

            case 13:
                // Double-checked locking: create DimCache singleton if null
                synchronized (DimCache.class) {
                    if (DimCache.instance == null) {
                        try {
                            // If create throws, instance stays null and a later run of task 13
                            // tries again.
                            DimCache.instance = DimCache.create();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            default:
                // other task ids
                if (SdkConfig.getApiLevel() >= Build.VERSION_CODES.Q) {
                    Flushable flushable = (Flushable) AppContextHolder.providers.flushable();
                    flushable.flush();
                }
                break;
        }
    }

    private final void reset() {
    }
}
