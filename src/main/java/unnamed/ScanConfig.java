/*
 * Creates its own Tunnel at construction, and the final field means it is never replaced.
 */
package unnamed;

/** The scan provider's setup: its tunnel into the sensor flag registry. */
public class ScanConfig {
    public final Tunnel tunnel = new Tunnel();
}
