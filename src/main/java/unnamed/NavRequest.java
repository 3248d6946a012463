package unnamed;

import android.location.GnssNavigationMessage;

/** Client listener for GNSS navigation messages. */
public interface NavRequest {

    void onNavigationMessage(GnssNavigationMessage message);
}
