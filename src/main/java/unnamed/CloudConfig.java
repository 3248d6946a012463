/*
 * Keeps one shared settings object and a list of listener and looper pairs. Registering copies the
 * current settings under the lock and posts that copy to the listener's looper, so each listener
 * gets a snapshot taken when it registered.
 */
package unnamed;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's cloud settings and their listeners; each listener gets the settings on its own looper.
 */
public final class CloudConfig {
    public static final CloudConfig instance = new CloudConfig();
    public final JSONObject config = new JSONObject();
    public final List<Object[]> listeners = new ArrayList<>();

    /** Registers listener (null is ignored) and hands it the present settings on looper. */
    public synchronized void addListener(final CloudListener listener, LooperHolder looper) {
        if (listener == null) {
            return;
        }
        listeners.add(new Object[]{listener, looper});
        final JSONObject snapshot;
        try {
            // Round-tripping through text detaches the snapshot from later changes to config.
            snapshot = new JSONObject(config.toString());
        } catch (JSONException e) {
            return;
        }
        // Delivery is asynchronous: it runs on the listener's looper after addListener has
        // returned.
        new Handler(looper.looper).post(new Runnable() {
            @Override
            public void run() {
                listener.onCloudConfig(snapshot);
            }
        });
    }

    @Override
    public synchronized String toString() {
        return config.toString();
    }
}
