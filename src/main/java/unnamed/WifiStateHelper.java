/*
 * Reports whether Wi-Fi is enabled, using the process-wide context from AppContextHolder; with no
 * context or no WifiManager service it answers false instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

/** The SDK's Wi-Fi provider: whether Wi-Fi is switched on. */
public final class WifiStateHelper {
    public static final WifiStateHelper INSTANCE = new WifiStateHelper();

    public boolean getWifiState() {
        Context context = AppContextHolder.context;
        WifiManager wifi = context == null ? null
                : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }
}
