package unnamed;

import android.os.Build;
import android.os.ext.SdkExtensions;

public abstract class SdkFeatures {
    public static final int baseLevel;

    static {
        baseLevel = 0;
        int apiLevel = Build.VERSION.SDK_INT;
        // All four checks use API level 30, so on API 30 or above all four ids are registered,
        // once when the class loads.
        if (apiLevel >= 30) {
            SdkExtensions.getExtensionVersion(30);
        }

        apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 30) {
            SdkExtensions.getExtensionVersion(31);
        }

        apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 30) {
            SdkExtensions.getExtensionVersion(33);
        }

        apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 30) {
            SdkExtensions.getExtensionVersion(1000000);
        }

    }
}
