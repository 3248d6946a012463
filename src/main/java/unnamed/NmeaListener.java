package unnamed;

/** Client listener for NMEA sentences from the GNSS provider. */
public interface NmeaListener {

    void onNmea(long timestamp, String message);
}
