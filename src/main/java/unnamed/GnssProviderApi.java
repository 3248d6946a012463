/*
 * Each update type comes as a pair: a request or register call that takes a LooperHolder, and a
 * remove or unregister call that takes the listener or request object. startDimLocator and stop
 * take no arguments, and isGpsEnabled is a plain query.
 */
package unnamed;

/**
 * The GNSS provider contract of the location SDK: GPS and passive updates, NMEA, satellite status,
 * raw measurements and navigation messages, each registered for one client listener.
 */
public interface GnssProviderApi {

    boolean addNmeaListener(NmeaListener listener, LooperHolder looperHolder);

    boolean registerStatusCallback(StatusCallbackListener listener, LooperHolder looperHolder);

    boolean registerMeasurements(MeasurementRequest request, LooperHolder looperHolder);

    void startDimLocator();

    void stop();

    boolean unregisterStatusCallback(StatusCallbackListener listener);

    boolean unregisterMeasurements(MeasurementRequest request);

    boolean registerNavCallback(NavRequest request, LooperHolder looperHolder);

    boolean removeGpsUpdates(LocationRequestInfo request);

    boolean unregisterNavCallback(NavRequest request);

    boolean removePassiveUpdates(LocationRequestInfo request);

    boolean removeNmeaListener(NmeaListener listener);

    boolean requestGpsUpdates(LocationRequestInfo request, LooperHolder looperHolder);

    boolean isGpsEnabled();

    boolean requestPassiveUpdates(LocationRequestInfo request, LooperHolder looperHolder);
}
