/*
 * Provides a lazily created, process-wide tag with a random label, plus two fixed named tags.
 * obtain builds the shared instance once under the class lock and returns it on later calls.
 * toString gives the label only for the named tags.
 */
package unnamed;

import android.content.Context;

import java.util.UUID;

public final class DeviceTag {
    public static final DeviceTag FOLD = new DeviceTag("FOLD");
    public static final DeviceTag HINGE = new DeviceTag("HINGE");
    public static DeviceTag current;
    public final int kind;
    public String label;

    public DeviceTag() {
        this.kind = 0;
    }

    public DeviceTag(String label) {
        this.kind = 1;
        this.label = label;
    }

    /**
     * Returns null for a null context and leaves the shared instance alone. The label is a random
     * UUID with its four dashes removed, which leaves 32 hex characters. If building it throws,
     * the label stays null.
     */
    public static DeviceTag obtain(Context context) {
        if (context == null) {
            return null;
        }
        if (current == null) {
            synchronized (DeviceTag.class) {
                if (current == null) {
                    DeviceTag deviceTag = new DeviceTag();
                    context.getApplicationContext();
                    try {
                        deviceTag.label = UUID.randomUUID().toString().replaceAll("-", "");
                    } catch (Throwable t) {
                    }
                    current = deviceTag;
                }
            }
        }
        return current;
    }

    @Override
    public String toString() {
        // obtain builds its instance with the no-argument constructor, so its kind is 0 and
        // toString gives Object's form, not the random label.
        switch (this.kind) {
            case 1:
                return this.label;
            default:
                return super.toString();
        }
    }
}
