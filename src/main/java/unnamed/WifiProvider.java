package unnamed;

/** The network locator's Wi-Fi scan source. */
public final class WifiProvider {
}
