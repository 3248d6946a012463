/*
 * Accepts cloud configuration for the age monitor and ignores it; both the constructor argument
 * and the config are dropped.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The age monitor's cloud listener; the age counters take no cloud settings.
 */
public final class AgeCloudListener implements CloudListener {
    public AgeCloudListener(AgeMonitor monitor) {
    }

    @Override
    public void onCloudConfig(JSONObject config) {
    }
}
