/*
 * Holds a kind and a mask; the target argument is not stored. writeFlags passes the kind with the
 * given mask split into its high and low 32-bit halves.
 */
package unnamed;

import org.json.JSONObject;

/**
 * A timed job of the location core (kind 2: the offline downloader's timer, target the
 * downloader). It joins the sensor flag registry with the sensors its mask names.
 */
public final class TimerTask implements SensorMaskSource {
    public final int kind;
    public long mask;

    public TimerTask(int kind, Object target) {
        this.kind = kind;
    }

    @Override
    public long getMask() {
        return mask;
    }

    @Override
    public void writeFlags(long mask, JSONObject json) {
        // The mask parameter is used, not the field; for example 0x100000002 gives high 1 and low
        // 2.
        writeValues(json, kind, (int) (mask >> 32), (int) mask);
    }
}
