package unnamed;

import android.content.Context;

/**
 * Options of the network locator: high accuracy and the request interval (ms).
 */
public final class NetworkOptions {
    private static NetworkOptions instance;
    public volatile boolean highAccuracy;
    public volatile int intervalMs;

    /** The process's options, made on first use. */
    public static synchronized NetworkOptions of(Context context) {
        if (instance == null) {
            instance = new NetworkOptions();
        }
        return instance;
    }
}
