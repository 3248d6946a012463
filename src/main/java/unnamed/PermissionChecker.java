package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/** Runtime permission checks against the SDK's app context. */
public final class PermissionChecker {
    /** False without a context. */
    public static boolean hasPermission(String permission) {
        Context context = AppContextHolder.context;
        return context != null && context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The location source the permission setup chose; null until it has run. */
    public static SourceConfig config;

    /** A real Huawei device, which handles approximate location itself. */
    public static boolean isExempt() {
        return isHuaweiDevice();
    }

    /** A device whose brand is one of Huawei's own. */
    public static boolean isKnownDevice() {
        String brand = Build.BRAND;
        return "HUAWEI".equalsIgnoreCase(brand) || "HONOR".equalsIgnoreCase(brand);
    }

    /** A model named in Huawei's "XXX-YY00" model code form. */
    public static boolean isKnownModel() {
        String model = Build.MODEL;
        return model != null && model.matches("[A-Z]{3}-[A-Z]{1,3}[0-9]{2}[A-Z]?");
    }

    public static boolean isHuaweiDevice() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Huawei devices report an approximate-location (DIM) accuracy. */
    public static boolean supportsDimAccuracy() {
        return isHuaweiDevice();
    }

    /** Meizu devices report an approximate-location accuracy as the "flAcc" extra. */
    public static boolean supportsFlAcc() {
        return "MEIZU".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Honor devices report the fix source as the "SourceType" extra. */
    public static boolean isSourceTypeDevice() {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
