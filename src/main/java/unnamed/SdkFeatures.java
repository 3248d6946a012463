/*
 * A static initializer queries the SDK extension versions for R, S, TIRAMISU and AD_SERVICES on
 * API 30 and above. baseLevel is always 0 regardless of those results.
 */
package unnamed;

import android.os.Build;
import android.os.ext.SdkExtensions;

public abstract class SdkFeatures {
    public static final int baseLevel;

    static {
        baseLevel = 0;
        // SdkExtensions.getExtensionVersion exists only from API 30 (R), hence the same guard
        // before each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES);
        }

    }
}
