/*
 * Runnable that sends the registration id to Dart as an "onReceiveRegistrationId" event carrying a
 * one-entry map.
 */
package unnamed;

import java.util.HashMap;

/** Sends the device's push registration id to Dart (mode 1). */
public final class RegistrationEvent implements Runnable {
    public final String registrationId;

    public RegistrationEvent(String registrationId, int mode) {
        this.registrationId = registrationId;
    }

    @Override
    public void run() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("registrationId", registrationId);
        // A plugin must be registered first, because PluginHolder.plugin is read without a null
        // check when this runs; mode is not kept.
        PluginHolder.plugin.sendEvent(map, null, "onReceiveRegistrationId");
    }
}
