// Stand-in for the AMap location SDK's core utility (com.autonavi.aps.amapapi.utils.CoreUtil), written
// from its callers: the SDK's own info and the error report of the core.
package com.autonavi.aps.amapapi.utils;

import android.util.Log;

/** SDK info and error reports of the location core. */
public final class CoreUtil {
    /** Product name and version of the location SDK, as the core reports them. */
    private static final String[] SDK_INFO = {"loc", "15.20.00.126", "AMAP_Location_SDK_Android"};

    /** The SDK's product info (name, version, full name); one object for the whole process. */
    public static Object getSDKInfo() {
        return SDK_INFO;
    }

    /** Logs a throwable caught in {@code className.method}. */
    public static void reportError(Throwable t, String className, String method) {
        Log.e("CoreUtil", className + "." + method, t);
    }
}
