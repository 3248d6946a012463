/*
 * The shared instance keeps the looper thread in thread, which stays null until something starts
 * and stores it.
 */
package unnamed;

/**
 * Hosts the SDK's sensor listeners on its own looper thread ("sensorpxy"), started once.
 */
public final class SensorProxy {
    public static final SensorProxy instance = new SensorProxy();
    public Thread thread;
}
