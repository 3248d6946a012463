/*
 * Plain data holder for one soft GNSS solve. Every field is public and mutable, with no checks or
 * defaults beyond Java's zeros and null.
 */
package unnamed;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * A soft GNSS solution: codes {status, quality} ({1, 1} for a solved fix), the solver mode, the
 * solved location (null without a fix) and an event offset.
 */
public final class AgnssResult {
    public int[] codes;
    public int mode;
    public AmapLocation location;
    public int offset;
    /** Satellites used in the fix. */
    public int satelliteCount;
    /** The speed accuracy of the solved fix, used as its drift. */
    public double driftValue;
}
