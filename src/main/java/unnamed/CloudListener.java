/*
 * Callback for receiving a settings snapshot as JSON.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Told of the cloud settings, on the looper it registered with.
 */
public interface CloudListener {
    void onCloudConfig(JSONObject config);
}
