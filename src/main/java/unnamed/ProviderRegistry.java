/*
 * Plain holder for the location providers set up at start. Every field has a getter and nothing is
 * checked, so a getter returns null until its field is set. Most providers are typed Object, so
 * callers cast them to the types named in the field comments.
 */
package unnamed;

/**
 * The providers the SDK set up at start: the sensor flag registry and the Wi-Fi and cell
 * providers.
 */
public class ProviderRegistry {
    public CompositeFlags flagRegistry;
    public Object wifi;
    public Object cell;
    /** The GNSS provider facade (a GnssProviderImpl). */
    public Object gnss;

    public CompositeFlags getFlagRegistry() {
        return flagRegistry;
    }

    public Object wifiProvider() {
        return wifi;
    }

    public Object cellProvider() {
        return cell;
    }

    public Object getGnssProvider() {
        return gnss;
    }

    /** The scan provider's setup (a ScanConfig). */
    public Object scan;
    /** What flushes the providers' buffered data (a Flushable). */
    public Object flushTarget;

    public Object scanConfig() {
        return scan;
    }

    public Object flushable() {
        return flushTarget;
    }
}
