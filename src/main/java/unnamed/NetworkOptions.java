package unnamed;

import android.content.Context;

/**
 * Options of the network locator: high accuracy and the request interval (ms).
 */
public final class NetworkOptions {
    private static NetworkOptions instance;
    public final Context context;
    public volatile boolean highAccuracy;
    public volatile int intervalMs;

    private NetworkOptions(Context context) {
        this.context = context;
    }

    /** The process's options, made with the first caller's context. */
    public static synchronized NetworkOptions of(Context context) {
        if (instance == null) {
            instance = new NetworkOptions(context);
        }
        return instance;
    }
}
