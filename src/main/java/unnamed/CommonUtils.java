/*
 * Static formatting of location fixes for log output.
 */
package unnamed;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * Formatting helpers of the location SDK.
 */
public final class CommonUtils {
    /** One log line for a fix: provider, position, accuracy and times. */
    public static String toLogString(AmapLocation location) {
        // A null fix prints as the word null instead of throwing.
        if (location == null) {
            return "null";
        }
        // Plain concatenation, so each field prints in its default string form.
        return "provider:" + location.a + " lat:" + location.f + " lng:" + location.g + " acc:" + location.k
                + " time:" + location.d + " elapsed:" + location.e;
    }
}
