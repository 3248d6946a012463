/*
 * Pairs a request id with the scan snapshot it carries, on top of DiskCacheEditor.
 */
package unnamed;

/** One network-location request: its id and the scan result it carries. */
public class LocationRequest extends DiskCacheEditor {
    public String requestId;
    public LocationResult result;
}
