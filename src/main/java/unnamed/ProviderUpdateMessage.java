package unnamed;

/**
 * Runs on the core thread: kind 0 sets (or with null clears) the core's Wi-Fi provider, kind 1 its
 * cell provider.
 */
public final class ProviderUpdateMessage implements Runnable {
    public final int kind;
    public final LocationService service;
    public final Object provider;

    public ProviderUpdateMessage(int kind, LocationService service, Object provider) {
        this.kind = kind;
        this.service = service;
        this.provider = provider;
    }

    @Override
    public void run() {
        if (kind == 0) {
            service.wifiProvider = provider;
        } else {
            service.cellProvider = provider;
        }
    }
}
