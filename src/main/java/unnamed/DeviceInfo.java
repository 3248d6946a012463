/*
 * Reads identity values from platform services: Android ID, subscriber ID, Wi-Fi MAC, package name
 * and manufacturer. The two service-backed reads turn a null or a runtime failure into "", so
 * callers always get a string from them.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** The device's identity as the location SDK reports it. */
public final class DeviceInfo {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The subscriber ID, or "" without permission or SIM. */
    @SuppressWarnings("MissingPermission")
    public static String getImsi(Context context) {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address as the platform reports it, or "". */
    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is looked up on the application context, not the context passed
            // in.
            String mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
