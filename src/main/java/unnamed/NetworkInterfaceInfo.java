package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The active network: its type name and ConnectivityManager type (-1 when there is none). */
public final class NetworkInterfaceInfo {
    private static NetworkInfo active() {
        Context context = AppContextHolder.context;
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String getInfName() {
        NetworkInfo info = active();
        return info == null ? "" : info.getTypeName();
    }

    public static int getInfType() {
        NetworkInfo info = active();
        return info == null ? -1 : info.getType();
    }
}
