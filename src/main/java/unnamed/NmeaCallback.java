package unnamed;

import android.location.OnNmeaMessageListener;

/** Platform NMEA listener of a SystemGnssProvider: passes each sentence to its client listener. */
public final class NmeaCallback implements OnNmeaMessageListener {

    public final SystemGnssProvider provider;

    public NmeaCallback(SystemGnssProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onNmeaMessage(String message, long timestamp) {
        NmeaListener listener = this.provider.nmeaListener;
        if (listener != null) {
            listener.onNmea(timestamp, message);
        }
    }
}
