/*
 * Reads the AMap API key from the host app's manifest meta-data through the package manager.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The host app's settings for the location SDK.
 */
public final class AppInfo {
    /** The AMap key from the app's meta-data "com.amap.api.v2.apikey", or "" when absent. */
    public static String getKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, and a missing key also reads as
            // null. Both cases give the empty result.
            String key = info.metaData == null ? null : info.metaData.getString("com.amap.api.v2.apikey");
            return key == null ? "" : key;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
