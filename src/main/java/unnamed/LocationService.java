/*
 * Holds one lazily created, process-wide LocationService with its location components. It also
 * formats a location for logging and checks initialization, logging an error whenever the service
 * is used before init.
 */
package unnamed;

import android.os.Handler;

import com.amap.location.support.bean.location.AmapLocation;

public final class LocationService {
    public volatile boolean initialized;
    public InitThread engine;
    public Worker collectorHolder;
    public NetworkCallbackAdapter reporter;
    public Handler handler;
    public Callback listener;
    public NetworkState store;
    public final Callback callback = new Callback(this);
    public static volatile LocationService instance;
    public static final Object lock = new Object();

    /**
     * Double-checked locking. Because instance is volatile, the second check inside the lock sees
     * an object another thread already published.
     */
    public static LocationService getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LocationService();
                }
            }
        }
        return instance;
    }

    public static String describe(LocationService service, AmapLocation location) {
        if (location != null) {
            StringBuilder stringBuilder = new StringBuilder(CommonUtils.toLogString(location));
            stringBuilder.append(" drive:");
            stringBuilder.append(AppContextHolder.driveMode);
            boolean hasGcj = false;
            // The hasgcj flag is read while holding the location's monitor. Only a value whose
            // string is "true" (ignoring case) sets it; null, any other text, or a throwing read
            // all count as false.
            synchronized (location) {
                if (location.g("hasgcj")) {
                    try {
                        Object value = location.z.get("hasgcj");
                        if (value != null) {
                            hasGcj = Boolean.parseBoolean(value.toString());
                        }
                    } catch (Exception e) {
                        // unreadable flag counts as absent
                    }
                }
            }
            if (hasGcj) {
                // Missing gcj coordinates print as 0.0.
                stringBuilder.append(" gcjlat:").append(location.c("gcjlat", 0.0));
                stringBuilder.append(" gcjlng:").append(location.c("gcjlng", 0.0));
            }
            return stringBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * Returns the flag either way; the error is only logged, once per call.
     */
    public final boolean isInitialized() {
        if (!initialized) {
            Logger.error("alocmain", "invoke error as not init");
        }
        return initialized;
    }
}
