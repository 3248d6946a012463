/*
 * Immutable value for one satellite, built by GnssProviderImpl; all three fields are fixed at
 * construction.
 */
package unnamed;

/**
 * One satellite of a GNSS snapshot: its tracking state bits (8 time of week decoded, 128 GLONASS
 * time of day decoded), C/N0 in dB-Hz and its time uncertainty in ns.
 */
public final class GnssSatellite {
    public final int flags;
    public final double cn0;
    /**
     * Always 0 for satellites taken from a status rather than from measurements.
     */
    public final double delayNs;

    public GnssSatellite(int flags, double cn0, double delayNs) {
        this.flags = flags;
        this.cn0 = cn0;
        this.delayNs = delayNs;
    }
}
