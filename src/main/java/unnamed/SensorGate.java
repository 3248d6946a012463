/*
 * One shared gate that treats GNSS as usable only when a provider has been set and that provider
 * reports GPS as on.
 */
package unnamed;

/** Holds the system GNSS provider and tells whether GNSS can be used (GPS switched on). */
public final class SensorGate {
    public static final SensorGate instance = new SensorGate();

    /** The system GNSS provider, set when the SDK starts. */
    public GnssProviderApi provider;

    /** False while no provider is set or GPS is switched off. */
    public boolean isReady() {
        // Reading the field once into a local means a concurrent change to provider between the
        // null check and the call cannot cause a NullPointerException.
        GnssProviderApi gnss = this.provider;
        return gnss != null && gnss.isGpsEnabled();
    }
}
