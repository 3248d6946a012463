/*
 * Classifies the active network into the three codes of the class comment by asking
 * ConnectivityManager.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The device's network state: 0 not connected, 1 on Wi-Fi, 2 on another network. */
public final class DeviceStatus {
    public static int getState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // E.g. a connected mobile network is not TYPE_WIFI, so it gives 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
