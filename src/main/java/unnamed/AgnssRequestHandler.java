/*
 * Runs a software A-GNSS position solve from the raw GNSS measurements held in a LocatingState and
 * publishes any resulting fix. requestAgnss first throttles the call and picks a solver mode. It
 * then calls AgnssSolver.solve, logs an event code built from the result codes, optionally reports
 * the measurements, and hands the location to the state's publisher. updateGoodSatelliteCount
 * feeds goodSatelliteStreak, which decides whether mode 6 is kept or lowered to 4. lastLocation
 * and lastRequestTime persist between calls to drive the throttle.
 */
package unnamed;

import android.os.Build;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Coordinates A-GNSS requests by validating measurement quality and updating algorithm state.
 */
public final class AgnssRequestHandler {
    /**
     * Last fix published by this handler; while it is null, the minimum-interval throttle is
     * skipped.
     */
    public AmapLocation lastLocation;
    public boolean useAgnssFlag;
    /**
     * Number of consecutive mode-6 checks that saw at least ten qualifying satellites; any check
     * with fewer resets it to zero.
     */
    public int goodSatelliteStreak;
    public long lastRequestTime;

    public final void requestAgnss(LocatingState locationState) {
        // Nothing runs below API 26 (Android O).
        if (SdkConfig.getApiLevel() < Build.VERSION_CODES.O) {
            return;
        }
        long now = System.currentTimeMillis();
        // Once a fix has been published, calls closer together than Logger.minInterval return
        // early. lastRequestTime is stamped before the measurement check, so a call with no
        // measurements still restarts the interval.
        if (this.lastLocation != null && now - this.lastRequestTime < Logger.minInterval) {
            return;
        }
        this.lastRequestTime = now;
        try {
            CopyOnWriteArrayList measurements = locationState.measurements;
            if (measurements == null || measurements.size() <= 0) {
                return;
            }
            EventCounter.count("request_agnss_soft_count");
            AmapLocation lastLocation = locationState.lastLocation;
            AmapLocation bestLocation = locationState.bestLocation;
            boolean locating = locationState.locating;
            this.useAgnssFlag = locating;
            int agnssMode = Logger.agnssMode;
            long requestTime;
            if (agnssMode == 6) {
                updateGoodSatelliteCount(measurements);
                // Mode 6 is kept only after five consecutive good checks; otherwise this solve
                // uses mode 4.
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
                    measurements,
                    lastLocation,
                    bestLocation,
                    locating);
            if (result == null) {
                return;
            }
            int[] codes = result.codes;
            boolean useAgnss = this.useAgnssFlag;
            // Event code: base 100400 when useAgnssFlag is set, else 100300, plus |codes[1]|, plus
            // ten times |codes[0]|. For example, codes {-2, 3} without the flag give 100300 + 3 +
            // 20 = 100323.
            int statusPart = Math.abs(codes[0]) * 10;
            Logger.event((useAgnss ? 100400 : 100300) + Math.abs(codes[1]) + statusPart);
            boolean reliable = AgnssSolver.isReliable(result.codes);
            int debugLevel = Logger.debugLevel;
            // Reporting happens when the result is reliable or debugging is on. The measurement
            // list is passed only when the result is reliable or the debug level is 2, and
            // bestLocation only when the result mode is 1.
            if (debugLevel != 0 || reliable) {
                SdkConfig.reportGnss(
                        now,
                        result,
                        (debugLevel == 2 || reliable) ? measurements : null,
                        this.useAgnssFlag,
                        lastLocation,
                        locationState.firstFixTime,
                        locationState.lastFixTime,
                        result.mode == 1 ? bestLocation : null);
            }
            if (SoftGnssObserver.sharedInstance != null) {
                try {
                    new ArrayList<>();
                } catch (Exception e) {
                    Logger.error("gnssalgo", e);
                }
            }
            if (result.location != null) {
                int offset = result.offset;
                // Second event code: base 100547 with the flag, else 100525, plus the result
                // offset.
                Logger.event((this.useAgnssFlag ? 100547 : 100525) + offset);
                LocationPublisher locationPublisher = locationState.publisher;
                if (locationPublisher != null) {
                    EventCounter.count("agnss_soft_count");
                    // At log level 8 the fix is tagged with the unix and tick times of the newest
                    // measurement.
                    if (LogConfig.level == 8) {
                        CopyOnWriteArrayList unixMeasurements = locationState.measurements;
                        result.location.i(
                                "eventUnixTime",
                                ((GnssMeasurement) unixMeasurements.get(unixMeasurements.size() - 1)).unixTime);
                        CopyOnWriteArrayList tickMeasurements = locationState.measurements;
                        result.location.i(
                                "eventTickTime",
                                ((GnssMeasurement) tickMeasurements.get(tickMeasurements.size() - 1)).tickTime);
                    }
                    result.location.i("softGnssType", 1);
                    locationPublisher.publish(-1, result.location);
                    // lastLocation changes only when a publisher exists, so the throttle stays off
                    // until a fix has actually been published.
                    this.lastLocation = result.location;
                }
            }
        } catch (Exception e) {
            // Any exception during solving, reporting or publishing is logged under the gnssalgo
            // tag instead of propagating.
            Logger.error("gnssalgo", e);
        }
    }

    public final void updateGoodSatelliteCount(CopyOnWriteArrayList measurements) {
        // Only the newest measurement is examined; requestAgnss calls this only after checking the
        // list is non-empty.
        GnssMeasurement latest = (GnssMeasurement) measurements.get(measurements.size() - 1);
        List<GnssSatellite> satellites = latest.satellites;
        AmapGnssClock clock = latest.clock;
        int goodCount = -1;
        // goodCount stays -1, which resets the streak, unless the API level is at least 26,
        // satellites and clock are present, and both clock.a checks pass.
        if (SdkConfig.getApiLevel() >= Build.VERSION_CODES.O
                && satellites != null
                && clock != null
                && clock.a(4)
                && clock.a(8)) {
            goodCount = 0;
            for (GnssSatellite satellite : satellites) {
                int flags = satellite.flags;
                // Only satellites with flag bit 8 or 128 set are considered. delayNs is multiplied
                // by the speed of light and 1e-9 to give metres, so a satellite qualifies with
                // C/N0 above 20 and a delay under about 166.8 ns (50 m).
                if ((flags & 8) > 0 || (flags & 128) > 0) {
                    // Count satellites with a strong signal and a small range error
                    if (satellite.cn0 > 20.0d
                            && satellite.delayNs * 2.99792458E08 * 1e-09 < 50.0d) {
                        goodCount++;
                    }
                }
            }
        }
        // Ten or more qualifying satellites extend the streak; fewer, including the -1 case,
        // restart it at zero.
        if (goodCount >= 10) {
            this.goodSatelliteStreak++;
        } else {
            this.goodSatelliteStreak = 0;
        }
    }
}
