/*
 * Singleton that answers whether Wi-Fi scanning can run, using the app context stored in
 * AppContextHolder.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

/** The Wi-Fi scan side's state. */
public final class ScanSettings {
    public static final ScanSettings INSTANCE = new ScanSettings();

    /** Whether Wi-Fi scans can run: Wi-Fi on, or scanning kept available while it is off. */
    public boolean isScanning() {
        Context context = AppContextHolder.context;
        // With no context or no WifiManager the answer is false rather than an exception.
        WifiManager wm = context == null ? null
                : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi off with always-available scanning also off gives false.
        return wm != null && (wm.isWifiEnabled() || wm.isScanAlwaysAvailable());
    }
}
