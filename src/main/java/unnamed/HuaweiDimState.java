/*
 * update recomputes enabled from the current permissions each time it runs, so it has to run again
 * after permissions change.
 */
package unnamed;

import android.os.Build;

/**
 * Huawei approximate-location (DIM) state: on while the app holds coarse but not fine location,
 * fixes then carry the approximate accuracy.
 */
public final class HuaweiDimState {
    public static volatile boolean enabled;
    /** Accuracy of approximate fixes, m. */
    public static volatile double accuracy = 2000.0;

    public static boolean isAvailable() {
        // Both the device capability and API level S (31) or higher are required.
        return PermissionChecker.supportsDimAccuracy() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static void update() {
        // Holding fine location turns it off even when coarse location is held as well.
        enabled = isAvailable() && PermissionChecker.hasPermission("android.permission.ACCESS_COARSE_LOCATION")
                && !PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION");
    }
}
