package unnamed;

import android.os.Build;

/** Manufacturer and model lookups. */
public final class ManuUtil {
    private ManuUtil() {
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
