package unnamed;

import android.os.Handler;

import java.util.HashMap;

/**
 * Counts the location SDK's network traffic: the counter lives in stats, its text under "info" in
 * values, and deferred actions run on handler.
 */
public final class NetworkRequestHelper {
    public StatsHolder stats;
    public final HashMap<String, String> values = new HashMap<>();
    public Handler handler;

    public NetworkRequestHelper(Handler handler) {
        this.handler = handler;
    }

    public void initStats() {
        StatsHolder holder = new StatsHolder();
        holder.data = new TrafficCounter();
        stats = holder;
    }

    public static void putValue(NetworkRequestHelper helper, String key, String value) {
        synchronized (helper.values) {
            helper.values.put(key, value);
        }
    }

    public static Handler getHandler(NetworkRequestHelper helper) {
        return helper.handler;
    }
}
