/*
 * Gate that is ready when DeviceStatus reports state 1 for the context, or always when
 * forceEnabled is set; a failure while reading the state counts as -1.
 */
package unnamed;

import android.content.Context;

public final class AvailabilityGate extends Gate {
    public final Context context;
    public final boolean forceEnabled;

    public AvailabilityGate(Context context, boolean forceEnabled) {
        this.context = context;
        this.forceEnabled = forceEnabled;
    }

    @Override
    public final boolean isReady() {
        int state = -1;
        try {
            state = DeviceStatus.getState(this.context);
        } catch (Throwable ignored) {
        }
        return state == 1 || this.forceEnabled;
    }
}
