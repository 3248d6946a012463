// Stand-in for the AMap SDK's soft-GNSS engine, which no registry serves, written from its callers
// in this tree. The app holds no satellite positions or pseudoranges to solve from, so the engine
// gives no result: every solve returns null, and its callers then end the request.
package unnamed;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.concurrent.CopyOnWriteArrayList;

public final class AgnssSolver {

    public static AgnssResult solve(int mode, long time, CopyOnWriteArrayList measurements, AmapLocation last,
                                    AmapLocation best, boolean locating) {
        return null;
    }

    public static AgnssResult solve(int kind, long time, GnssMeasurement snapshot, AmapLocation last, Object extra,
                                    int mode, Object options) {
        return null;
    }

    public static AgnssResult solveFallback(long time, CopyOnWriteArrayList measurements, AmapLocation last,
                                            Object extra, boolean locating) {
        return null;
    }

    /** Codes {1, 1} mark a solved, reportable fix. */
    public static boolean isReliable(int[] codes) {
        return codes != null && codes.length > 1 && codes[0] == 1 && codes[1] == 1;
    }
}
