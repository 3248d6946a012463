/*
 * Reads one config entry's class name into a descriptor; the "t" member is not read.
 */
package unnamed;

import org.json.JSONObject;

/**
 * A locator or plugin named in the cloud config: {"t": type, "class": class name}.
 */
public final class PluginDescriptor {
    public String className;

    public static PluginDescriptor from(JSONObject json) {
        PluginDescriptor descriptor = new PluginDescriptor();
        // A missing "class" key gives an empty name rather than null.
        descriptor.className = json.optString("class", "");
        return descriptor;
    }
}
