/*
 * Mask holder whose writeFlags always passes kind 2, with the mask split into high and low 32-bit
 * halves; started is a plain flag.
 */
package unnamed;

import org.json.JSONObject;

/** The scan provider's entry in the sensor flag registry; started while it is registered there. */
public class Tunnel implements SensorMaskSource {
    public boolean started;
    public long mask;

    @Override
    public long getMask() {
        return mask;
    }

    @Override
    public void writeFlags(long mask, JSONObject json) {
        writeValues(json, 2, (int) (mask >> 32), (int) mask);
    }
}
