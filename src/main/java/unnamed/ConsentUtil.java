/*
 * True when the app's configured key, read through AppInfo, is not blank.
 */
package unnamed;

import android.content.Context;

/**
 * Whether the AMap path can be asked at all: an AMap key is configured in the app's meta-data.
 */
public final class ConsentUtil {
    public static boolean hasConsent(Context context) {
        return !StringHelpers.isBlank(AppInfo.getKey(context));
    }
}
