/*
 * Whatever the kind, run() only calls LocationUpdateMessage.stop(); the constructor does not keep
 * its arguments.
 */
package unnamed;

/**
 * Runs on the core thread: stops the core's location updates (kind 1 to stop them, kind 0 to
 * release the core).
 */
public final class ServiceStateMessage implements Runnable {
    public ServiceStateMessage(LocationService service, int kind) {
    }

    @Override
    public void run() {
        LocationUpdateMessage.stop();
    }
}
