/*
 * Mutable snapshot of location-related switches; toString renders every field as name=value pairs
 * joined by commas, such as "sensor=1,gate=0,…", for logging.
 */
package unnamed;

/** A snapshot of the phone's location-related state, each field 1 for on and 0 for off. */
public final class LocationState {
    public int sensorEnabled;
    public int gateOpen;
    public int logEnabled;
    /** The SIM state. */
    public int cellState;
    /** 2 full sensor set, 1 partial, 0 none. */
    public int sensorMode;
    public int scanning;
    public int sensorAvailable;

    @Override
    public String toString() {
        return "sensor=" + sensorEnabled + ",gate=" + gateOpen + ",log=" + logEnabled + ",cell=" + cellState
                + ",sensorMode=" + sensorMode + ",scan=" + scanning + ",sensorAvailable=" + sensorAvailable;
    }
}
