/*
 * Two global flags: available is computed once, when the class loads; enabled starts false.
 */
package unnamed;

/**
 * Huawei approximate-location permission: available on Huawei devices; enabled once the
 * permission check (maintenance tasks 4 and 9) finds it granted.
 */
public final class HuaweiDimFlag {
    public static volatile boolean available = PermissionChecker.isHuaweiDevice();
    public static volatile boolean enabled;
}
