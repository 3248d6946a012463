package unnamed;

import org.json.JSONObject;

/**
 * Hands the cloud settings to the age monitor.
 */
public final class AgeCloudListener implements CloudListener {
    public final AgeMonitor monitor;

    public AgeCloudListener(AgeMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onCloudConfig(JSONObject config) {
        synchronized (monitor) {
            monitor.config = config;
        }
    }
}
