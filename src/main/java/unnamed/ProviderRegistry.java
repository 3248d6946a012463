package unnamed;

/**
 * The providers the SDK set up at start: the sensor flag registry and the Wi-Fi and cell
 * providers.
 */
public class ProviderRegistry {
    public CompositeFlags flagRegistry;
    public Object wifi;
    public Object cell;

    public CompositeFlags getFlagRegistry() {
        return flagRegistry;
    }

    public Object wifiProvider() {
        return wifi;
    }

    public Object cellProvider() {
        return cell;
    }
}
