package unnamed;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Coordinates A-GNSS requests by validating measurement quality and updating algorithm state.
 */
public final class AgnssRequestHandler {
    public AmapLocation lastLocation;
    public boolean useAgnssFlag;
    public int goodSatelliteStreak;
    public long lastRequestTime;

    /**
     * Runs only on API 26 and above and is throttled by Logger.minInterval. Any exception is
     * logged under "gnssalgo" and not rethrown.
     */
    public final void requestAgnss(LocatingState locationState) {
        if (SdkConfig.getApiLevel() < 26) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The throttle only applies once a location has been published. Until lastLocation is set,
        // every call goes through.
        if (this.lastLocation != null && currentTimeMillis - this.lastRequestTime < Logger.minInterval) {
            return;
        }
        // The time is stored before the listener check, so a call that returns early on an empty
        // list still uses up the throttle window.
        this.lastRequestTime = currentTimeMillis;
        try {
            CopyOnWriteArrayList copyOnWriteArrayList = locationState.measurements;
            // At least one measurement is required, because later steps read the last element.
            if (copyOnWriteArrayList == null || copyOnWriteArrayList.size() <= 0) {
                return;
            }
            EventCounter.count("request_agnss_soft_count");
            AmapLocation amapLocation = locationState.lastLocation;
            AmapLocation amapLocation2 = locationState.bestLocation;
            boolean locating = locationState.locating;
            this.useAgnssFlag = locating;
            int agnssMode = Logger.agnssMode;
            long requestTime;
            // Mode 6 drops to mode 4 until updateGoodSatelliteCount has reached a streak of 5
            // consecutive good calls.
            if (agnssMode == 6) {
                updateGoodSatelliteCount(copyOnWriteArrayList);
                if (this.goodSatelliteStreak >= 5) {
                    agnssMode = Logger.agnssMode;
                    requestTime = this.lastRequestTime;
                    locating = this.useAgnssFlag;
                } else {
                    requestTime = this.lastRequestTime;
                    locating = this.useAgnssFlag;
                    agnssMode = 4;
                }
            } else {
                requestTime = this.lastRequestTime;
            }
            AgnssResult result = AgnssSolver.solve(
                    agnssMode,
                    requestTime,
                    copyOnWriteArrayList,
                    amapLocation,
                    amapLocation2,
                    locating);
            if (result == null) {
                return;
            }
            int[] iArr = result.codes;
            boolean z2 = this.useAgnssFlag;
            // Builds a code from both result codes. For codes {-3, 7} with useAgnssFlag false:
            // 100300 + 7 + 30 = 100337.
            int iAbs = Math.abs(iArr[0]) * 10;
            Logger.event((z2 ? 100400 : 100300) + Math.abs(iArr[1]) + iAbs);
            boolean reliable = AgnssSolver.isReliable(result.codes);
            int debugLevel = Logger.debugLevel;
            // A report is sent when debugging is on or the result is reliable. The measurement
            // list is attached only at debug level 2 or when reliable, and bestLocation only when
            // result.mode is 1.
            if (debugLevel != 0 || reliable) {
                SdkConfig.reportGnss(
                        currentTimeMillis,
                        result,
                        (debugLevel == 2 || reliable) ? copyOnWriteArrayList : null,
                        this.useAgnssFlag,
                        amapLocation,
                        locationState.firstFixTime,
                        locationState.lastFixTime,
                        result.mode == 1 ? amapLocation2 : null);
            }
            if (SoftGnssObserver.sharedInstance != null) {
                try {
                    new ArrayList<>();
                } catch (Exception e) {
                    Logger.error("gnssalgo", e);
                }
            }
            if (result.location != null) {
                int i8 = result.offset;
                Logger.event((this.useAgnssFlag ? 100547 : 100525) + i8);
                LocationPublisher locationPublisher = locationState.publisher;
                if (locationPublisher != null) {
                    EventCounter.count("agnss_soft_count");
                    // In run mode 8, the published location is tagged with the unix and tick times
                    // of the newest measurement.
                    if (LogConfig.level == 8) {
                        AmapLocation amapLocation6 = result.location;
                        CopyOnWriteArrayList measurements = locationState.measurements;
                        amapLocation6.i(
                                "eventUnixTime",
                                ((GnssMeasurement) measurements.get(measurements.size() - 1)).unixTime);
                        AmapLocation amapLocation7 = result.location;
                        CopyOnWriteArrayList measurements2 = locationState.measurements;
                        amapLocation7.i(
                                "eventTickTime",
                                ((GnssMeasurement) measurements2.get(measurements2.size() - 1)).tickTime);
                    }
                    result.location.i("softGnssType", 1);
                    locationPublisher.publish(-1, result.location);
                    // lastLocation is set only after a successful publish. From then on the
                    // throttle check on entry takes effect.
                    this.lastLocation = result.location;
                }
            }
        } catch (Exception e2) {
            Logger.error("gnssalgo", e2);
        }
    }

    /**
     * The streak grows only on calls with at least 10 qualifying satellites. Any other call resets
     * it to 0, including API below 26, a missing list or clock, or clock flags 4 and 8 not both
     * set (the count stays -1).
     */
    public final void updateGoodSatelliteCount(CopyOnWriteArrayList copyOnWriteArrayList) {
        GnssMeasurement gnssMeasurement = (GnssMeasurement) copyOnWriteArrayList.get(copyOnWriteArrayList.size() - 1);
        List<GnssSatellite> list = gnssMeasurement.satellites;
        AmapGnssClock amapGnssClock = gnssMeasurement.clock;
        int i = -1;
        if (SdkConfig.getApiLevel() >= 26
                && list != null
                && amapGnssClock != null
                && amapGnssClock.a(4)
                && amapGnssClock.a(8)) {
            i = 0;
            for (GnssSatellite gnssSatellite : list) {
                int flags = gnssSatellite.flags;
                // Only satellites with bit 8 or bit 128 set qualify. The delay is turned into
                // metres by c * 1e-9: 100 ns is about 30 m and passes the 50 m bound, while 200 ns
                // (about 60 m) does not.
                if ((flags & 8) > 0 || (flags & 128) > 0) {
                    // Count satellites with a strong signal and a small range error
                    if (gnssSatellite.cn0 > 20.0d
                            && gnssSatellite.delayNs * 2.99792458E08 * 1e-09 < 50.0d) {
                        i++;
                    }
                }
            }
        }
        if (i >= 10) {
            this.goodSatelliteStreak++;
        } else {
            this.goodSatelliteStreak = 0;
        }
    }
}
