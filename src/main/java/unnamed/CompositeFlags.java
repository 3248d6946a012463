/*
 * Merges the masks of every current request into one bitmask and registers or unregisters itself
 * with the shared SensorInfo instance to match. refresh() has to run whenever the requests change,
 * because it alone updates mask, registered and previousMask. Every capability query is passed
 * straight to SensorInfo. writeFlags splits a 64-bit mask into two 32-bit words for JSON output.
 */
package unnamed;

import org.json.JSONObject;

public final class CompositeFlags extends BaseTask implements SensorCapabilities, SensorMaskSource {
    /**
     * Mask from the last refresh. It lets refresh skip registering again when the merged mask has
     * not changed.
     */
    public long previousMask;
    public long mask;

    @Override
    public final int getSensorLevel() {
        return SensorInfo.instance.getSensorLevel();
    }

    @Override
    public final boolean hasAccelerometer() {
        return SensorInfo.instance.hasAccelerometer();
    }

    @Override
    public final BaseListener createNode(Object listener, LooperHolder looperHolder) {
        // listener must implement SensorMaskSource, otherwise the cast throws ClassCastException.
        SensorMaskSource source = (SensorMaskSource) listener;
        return new ListenerNode(source, looperHolder, 6);
    }

    @Override
    public final void refresh() {
        // ORs every request's mask together. For example, masks 0b01 and 0b10 give 0b11, and an
        // empty request list gives 0.
        long combined = 0;
        for (Object listener : getRequests()) {
            combined |= ((SensorMaskSource) listener).getMask();
        }
        this.mask = combined;
        // Registration is skipped when the mask is not positive, or when it is already registered
        // with an unchanged mask. A mask with bit 63 set is negative, so it also lands here, but
        // because it is not zero it changes nothing.
        if (combined <= 0 || (registered && this.mask == this.previousMask)) {
            if (this.mask == 0) {
                this.registered = false;
                SensorInfo.instance.unregister(this);
            }
        } else {
            // registered takes the result of register. If registration fails, registered stays
            // false, so the next refresh with the same mask tries again.
            this.registered = SensorInfo.instance.register(this, AppContextHolder.sensorHandler);
        }
        // Updated after every branch, so the next call compares against this mask.
        this.previousMask = this.mask;
    }

    @Override
    public final boolean hasGyroscope() {
        return SensorInfo.instance.hasGyroscope();
    }

    @Override
    public final boolean hasMagnetometer() {
        return SensorInfo.instance.hasMagnetometer();
    }

    @Override
    public final long getMask() {
        return this.mask;
    }

    @Override
    public final boolean hasGravity() {
        return SensorInfo.instance.hasGravity();
    }

    @Override
    public final boolean hasLinearAcceleration() {
        return SensorInfo.instance.hasLinearAcceleration();
    }

    @Override
    public final boolean hasRotationVector() {
        return SensorInfo.instance.hasRotationVector();
    }

    @Override
    public final boolean hasPressure() {
        return SensorInfo.instance.hasPressure();
    }

    @Override
    public final boolean hasLight() {
        return SensorInfo.instance.hasLight();
    }

    @Override
    public final boolean hasStepCounter() {
        return SensorInfo.instance.hasStepCounter();
    }

    @Override
    public final boolean hasStepDetector() {
        return SensorInfo.instance.hasStepDetector();
    }

    @Override
    public final void writeFlags(long mask, JSONObject json) {
        // splits the 64-bit mask into high and low 32-bit halves
        int[] halves = new int[]{(int) (mask >> 32), (int) mask};
        // For example, mask 0x100000002 gives a high word of 1 and a low word of 2.
        writeValues(json, 1, halves[0], halves[1]);
    }
}
