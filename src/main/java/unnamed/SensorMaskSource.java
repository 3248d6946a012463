/*
 * A source reports the sensors it needs as a 64-bit mask, and the registry ORs the masks of all
 * sources. Sources can write their mask into JSON, split into two int halves by the caller.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** Anything that asks for sensors by a bit mask; the sensor flag registry ORs the masks. */
public interface SensorMaskSource {
    long getMask();

    void writeFlags(long mask, JSONObject json);

    /** Writes a mask split into its high and low 32-bit halves, with its type. */
    default void writeValues(JSONObject json, int type, int hi, int lo) {
        // A JSONException is swallowed, so a failed put leaves any keys already written in place.
        // Example: mask 0x100000003 is passed as hi 1 and lo 3.
        try {
            json.put("type", type);
            json.put("hi", hi);
            json.put("lo", lo);
        } catch (JSONException ignored) {
        }
    }
}
