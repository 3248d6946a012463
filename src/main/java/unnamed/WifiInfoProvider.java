/*
 * Eagerly created singleton; getInstance always returns the same object, created when the class
 * loads.
 */
package unnamed;

/**
 * The core's Wi-Fi provider (one per process).
 */
public final class WifiInfoProvider {
    private static final WifiInfoProvider INSTANCE = new WifiInfoProvider();

    public static WifiInfoProvider getInstance() {
        return INSTANCE;
    }
}
