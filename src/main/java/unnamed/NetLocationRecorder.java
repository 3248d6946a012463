/*
 * Holds references to the location subsystems and the latest location state, and handles each
 * network location response. onNetLocationResult first builds a failure report, limited by a
 * per-failure timer. It then stores any returned location on the engine and posts the location and
 * response to it, then logs failure statistics. When recordLevel is at least 6, it appends a
 * compact record of the location to the history buffer, skipping duplicates and evicting the
 * oldest entry once the configured size is reached. reportStat logs an event only when the
 * engine's lowest flag bit is set.
 */
package unnamed;

import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class NetLocationRecorder {
    public static final LogTag LOG_TAG = new LogTag("l", 1);
    public boolean released;
    public ScanScheduler scanScheduler;
    public StatusCallbackListener resultListener;
    public WifiProvider wifiProvider;
    public CellProviderHolder cellProvider;
    public LocationEngine engine;
    public GnssProviderImpl gpsProvider;
    public SensorInfo sensorProvider;
    public NetworkLocator networkLocator;
    public LocationFilter filter;
    public HistoryBuffer history;
    public StatusTracker statusTracker;
    public LocationFilter fallbackFilter;
    public volatile LocationStatsManager cache;
    /** The network requests in flight. */
    public PendingQueue pendingRequests;
    public ReentrantReadWriteLock lock;
    public NetLocation lastNetLocation;
    public AmapLocation amapLocation;
    public NetLocation lastGpsLocation;
    public NetLocationResponse pendingResponse;
    public NetLocationResponse lastResponse;
    public long lastRequestTime;
    public NetLocation lastLocation;
    public long lastGpsTime;
    public long lastNetTime;
    public long lastScanTime;
    public long lastUploadTime;
    public int requestCount;
    public boolean started;
    public int recordLevel;

    /**
     * Logs only when bit 0 of the engine's flags is set; for example, flags 3 logs and flags 2
     * does not.
     */
    public final void reportStat(int code) {
        if (1 == (engine.flags & 1)) {
            Logger.event(code);
        }
    }

    /**
     * location may be null, but response and its failure info must be non-null because
     * failure.cause is read unconditionally.
     */
    public final void onNetLocationResult(NetLocationResponse response, NetLocation location) {
        LocationEngine engine = this.engine;
        FailureInfo failure = response.failure;
        int cause = failure.cause;
        // Stays empty unless a report is built below, and that empty value suppresses the
        // reportData call.
        String report = "";
        if (cause != 0) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Report a failure cause only when it changes or at most every 10 seconds.
            if (failure.lastReportedCause != cause || elapsedRealtime - failure.lastReportTime >= 10000L) {
                failure.lastReportTime = elapsedRealtime;
                failure.lastReportedCause = cause;
                // The report has the form v1#cause#detail; for example, cause 3 with detail x
                // gives v1#3#x.
                report = new StringBuffer("v1#").append(failure.cause).append("#").append(failure.detail).toString();
            }
        }
        if (location != null) {
            engine.lastLocation = location;
        }
        // Message code 1 carries the location, possibly null, and the response, after the engine's
        // last location has been updated.
        engine.post(1, new Object[]{location, response});
        if (!StringUtils.isEmpty(report)) {
            // The event code is 110149 when no location came back and 110150 when one did.
            Logger.reportData(location == null ? 110149 : 110150, report.getBytes());
        }
        if (response.failure.cause != 0) {
            LocUtil.stats.record(response.failure.cause, "netloc_fail_cause");
        }
        // A location delivered together with a nonzero failure cause is counted as its own event.
        if (location != null && response.failure.cause != 0) {
            Logger.event(100823);
        }
        if (location != null && recordLevel >= 6) {
            HistoryBuffer history = this.history;
            LinkedList records = history.records;
            LocationRecord record = new LocationRecord();
            record.time = location.time;
            // Coordinates are scaled by 1e7 and rounded; latitude 39.9042 becomes 399042000, and
            // longitude 180 gives 1800000000, which still fits in an int.
            record.latitudeE7 = (int) Math.round(location.latitude * 1E07);
            record.longitudeE7 = (int) Math.round(location.longitude * 1E07);
            record.accuracy = Math.round(location.accuracy);
            // The source type is stored shifted by one, so a stored 2 means sourceType() returned
            // 1.
            record.sourceType = location.sourceType() + 1;
            try {
                record.typeCode = Integer.parseInt(location.typeCode);
            } catch (Exception e) {
                // A type code that cannot be parsed, or is null, falls back to 63, while the sub
                // type falls back to 0.
                record.typeCode = 63;
            }
            try {
                record.subTypeCode = Integer.parseInt(location.subTypeCode);
            } catch (Exception e) {
                record.subTypeCode = 0;
            }
            // An empty history takes the record with no duplicate check or eviction.
            if (records.size() > 0) {
                // For this source only the newest record is compared, by position and accuracy,
                // while time and type codes are ignored.
                if (record.sourceType == 2) {
                    // Skip a record at the same position as the previous one.
                    LocationRecord last = (LocationRecord) records.getLast();
                    if (last.latitudeE7 == record.latitudeE7 && last.longitudeE7 == record.longitudeE7 && last.accuracy == record.accuracy) {
                        return;
                    }
                    // Removing one entry before the add keeps the size from growing past
                    // maxHistorySize.
                    if (records.size() >= LocConfig.maxHistorySize) {
                        records.removeFirst();
                    }
                } else {
                    // Other sources search the whole history through LocationRecord's equals.
                    if (records.contains(record)) {
                        return;
                    }
                    if (records.size() >= LocConfig.maxHistorySize) {
                        records.removeFirst();
                    }
                }
            }
            records.add(record);
            // Set only when a record is actually appended, since the duplicate returns above leave
            // the flag unchanged.
            history.dirty = true;
        }
    }
}
