/*
 * Carries one sensor's properties as plain values that can be serialized and logged. The creator
 * fills every field directly, and toString prints them all in a fixed order. Fields left unset
 * keep Java defaults (null, 0 or 0.0), and toString shows those too.
 */
package unnamed;

import java.io.Serializable;

/**
 * Plain serializable sensor description. All fields are public and set by the caller, and nothing
 * here checks them.
 */
public final class SensorDescription implements Serializable {
    public String name;
    public String vendor;
    public int version;
    public int type;
    public float maxRange;
    public float resolution;
    public float power;
    public int minDelay;
    public int fifoReservedEventCount;
    public int fifoMaxEventCount;
    public String stringType;
    public int maxDelay;
    public int id;

    @Override
    public final String toString() {
        // name, vendor and stringType are wrapped in single quotes. StringBuilder writes a null
        // field as the text null, so a missing name prints as name='null'.
        StringBuilder builder = new StringBuilder();
        // Trace: a sensor with only name "acc" and id 4 set prints as AmapSensor{name='acc',
        // vendor='null', version=0, type=0, maxRange=0.0, resolution=0.0, power=0.0, minDelay=0,
        // fifoReservedEventCount=0, fifoMaxEventCount=0, stringType='null', maxDelay=0, id=4}.
        builder.append("AmapSensor{name='");
        builder.append(this.name);
        builder.append("', vendor='");
        builder.append(this.vendor);
        builder.append("', version=");
        builder.append(this.version);
        builder.append(", type=");
        builder.append(this.type);
        builder.append(", maxRange=");
        builder.append(this.maxRange);
        builder.append(", resolution=");
        builder.append(this.resolution);
        builder.append(", power=");
        builder.append(this.power);
        builder.append(", minDelay=");
        builder.append(this.minDelay);
        builder.append(", fifoReservedEventCount=");
        builder.append(this.fifoReservedEventCount);
        builder.append(", fifoMaxEventCount=");
        builder.append(this.fifoMaxEventCount);
        builder.append(", stringType='");
        builder.append(this.stringType);
        builder.append("', maxDelay=");
        builder.append(this.maxDelay);
        builder.append(", id=");
        // The helper appends id and the closing brace, then builds the string, so this one call
        // finishes the text.
        return StringBuilderHelper.appendAndBuild(builder, this.id, '}');
    }
}
