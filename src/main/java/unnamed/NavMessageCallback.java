package unnamed;

import android.location.GnssNavigationMessage;

/** Platform navigation-message callback of a SystemGnssProvider: passes each message to its client listener. */
public final class NavMessageCallback extends GnssNavigationMessage.Callback {

    public final SystemGnssProvider provider;

    public NavMessageCallback(SystemGnssProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onGnssNavigationMessageReceived(GnssNavigationMessage message) {
        NavRequest listener = this.provider.navListener;
        if (listener != null) {
            listener.onNavigationMessage(message);
        }
    }
}
