/*
 * Returns the device model straight from Build.MODEL on every call.
 */
package unnamed;

import android.os.Build;

/** Manufacturer and model lookups. */
public final class ManuUtil {
    public static String getModel() {
        return Build.MODEL;
    }
}
