/*
 * update recomputes the volatile enabled flag from the current permission grants, so it must run
 * again after grants change. Availability also requires API 31 (S) or later.
 */
package unnamed;

import android.os.Build;

/** Meizu approximate-location state: on while the app holds coarse but not fine location. */
public final class MeizuDimState {
    public static volatile boolean enabled;

    public static boolean isAvailable() {
        return PermissionChecker.supportsFlAcc() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static void update() {
        enabled = isAvailable() && PermissionChecker.hasPermission("android.permission.ACCESS_COARSE_LOCATION")
                && !PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION");
    }
}
