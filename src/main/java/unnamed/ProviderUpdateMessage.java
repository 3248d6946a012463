/*
 * A Runnable for a provider update whose constructor keeps none of its arguments and whose run is
 * empty.
 */
package unnamed;

/**
 * Posted to the core thread with the Wi-Fi (kind 0) or cell (kind 1) provider, or null to clear it.
 * The core here keeps no provider, so it does nothing.
 */
public final class ProviderUpdateMessage implements Runnable {
    public ProviderUpdateMessage(int kind, LocationService service, Object provider) {
    }

    @Override
    public void run() {
    }
}
