/*
 * Process-wide static settings for the location SDK: identity strings that start-up code assigns,
 * device facts read from Build, and package and device id read through the context in
 * AppContextHolder. Only the sort modes and flavor start with values, so the other fields are null
 * or 0 until assigned. The two reportGnss overloads format a GNSS solve as one comma-separated
 * line for Logger under the tags gnssalgo and gnssdrift.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.List;

/** The SDK's identity and settings, read from the app where the app holds them. */
public final class SdkConfig {
    /** "mix" sends Bluetooth by signal with ages; anything else by time. */
    public static String bluetoothSortMode = "";
    /** "age" thins Wi-Fi by scan age; anything else sends the strongest. */
    public static String wifiSortMode = "";
    public static String product;
    public static String productVersion;
    public static String license;
    public static String appName;
    public static String sdkVersion;

    /** Set by the core's start-up (InitThread) and the client. */
    public static String packageName;
    public static String protocolVersion;
    public static String edition;
    public static String oaid;
    public static String appKey;
    public static int locMode;
    public static ConfigStore store;
    /** "zh" or "en", from the clients' language mode. */
    public static String language;
    /** Version code of the SDK build, sent as "lc_" + code. */
    public static long versionCode;
    /**
     * Private but not volatile, so reads on other threads depend on how callers hand the value
     * over.
     */
    private static String adiu;
    private static String tid;

    public static void setAdiu(String value) {
        adiu = value;
    }

    public static String getAdiu() {
        return adiu;
    }

    public static void setTid(String value) {
        tid = value;
    }

    public static String getTid() {
        return tid;
    }

    /**
     * Null until a context is stored in AppContextHolder, so the getters below return null then
     * rather than throwing.
     */
    private static Context context() {
        return AppContextHolder.context;
    }

    /** The AMap key the client resolved, as the core's start-up set it. */
    public static String getAppKey() {
        return appKey;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageName() {
        return context() == null ? null : context().getPackageName();
    }

    public static String getDeviceId() {
        // The id comes from DeviceInfo, and without a context the result is null.
        return context() == null ? null : DeviceInfo.getDeviceId(context());
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getDeviceExtra() {
        return Build.DEVICE;
    }

    /** Model, brand and manufacturer. */
    public static String[] getDeviceInfo() {
        // The order is fixed: index 0 is the model, 1 the brand and 2 the manufacturer.
        return new String[]{Build.MODEL, Build.BRAND, Build.MANUFACTURER};
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Reports a soft GNSS solution: request time, codes, mode, satellites used, whether the SDK
     * was locating, the fixes and fix times, and the number of snapshots attached.
     */
    public static void reportGnss(long time, AgnssResult result, List measurements, boolean locating,
                                  AmapLocation last, long firstFixTime, long lastFixTime, AmapLocation best) {
        StringBuilder sb = new StringBuilder();
        // Fields: time, both result codes, mode, satellite count, and 1 or 0 for locating. result
        // must be non-null and codes must hold at least two entries.
        sb.append(time).append(',').append(result.codes[0]).append(',').append(result.codes[1]).append(',')
                .append(result.mode).append(',').append(result.satelliteCount).append(',').append(locating ? 1 : 0);
        // Three fix slots in order: the solve's own fix, last and best. Each is f:g:k, or empty
        // when null, so the comma count never changes.
        for (AmapLocation location : new AmapLocation[]{result.location, last, best}) {
            sb.append(',').append(location == null ? "" : location.f + ":" + location.g + ":" + location.k);
        }
        // Example tail: first fix 1000, last fix 2000 and three measurements give ",1000,2000,3";
        // a null list counts as 0.
        sb.append(',').append(firstFixTime).append(',').append(lastFixTime).append(',')
                .append(measurements == null ? 0 : measurements.size());
        Logger.info("gnssalgo", sb.toString());
    }

    /** The drift correction's report: the solve as above, then the drift value. */
    public static void reportGnss(long time, AgnssResult result, List measurements, AmapLocation last,
                                  long firstFixTime, long lastFixTime, double drift) {
        // Passes locating as false and best as null, so the third fix slot is empty; the drift
        // line follows with the same time.
        reportGnss(time, result, measurements, false, last, firstFixTime, lastFixTime, null);
        Logger.info("gnssdrift", time + "," + drift);
    }

    /** The SDK build flavor ("WANXIANG" answers in the legacy format). */
    public static String flavor = "";

    /** The base name of the SDK's preference files. */
    public static String getConfigName() {
        // Always returns "aloc".
        return "aloc";
    }
}
