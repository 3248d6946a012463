package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Whether the AMap path can be asked at all: an AMap key is configured in the app's meta-data.
 */
public final class ConsentUtil {
    public static boolean hasConsent(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String key = metaData != null ? metaData.getString("com.amap.api.v2.apikey") : null;
            return key != null && !StringHelpers.isBlank(key);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
