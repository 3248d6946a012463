/*
 * Reads the SIM state fresh on every getState call from the TelephonyManager of AppContextHolder's
 * context, and returns 0 when there is no context or service.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The cell side's state: the SIM state (TelephonyManager.SIM_STATE_*; 0 without a context). */
public final class CellCache {
    public static final CellCache INSTANCE = new CellCache();

    public int getState() {
        Context context = AppContextHolder.context;
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? 0 : tm.getSimState();
    }
}
