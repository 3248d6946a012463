/*
 * Three mutable fields with no logic: owner, request and the active flag.
 */
package unnamed;

/** The pending network-location request of an IodDiscernProcessor and whether it is active. */
public final class ScanMonitor {
    public Object owner;
    public Object request;
    public boolean active;
}
