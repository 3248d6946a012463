package unnamed;

/**
 * Runs on the core thread: kind 1 stops the core's location updates; kind 0 releases the core
 * (updates stopped, Wi-Fi and cell providers cleared).
 */
public final class ServiceStateMessage implements Runnable {
    public final LocationService service;
    public final int kind;

    public ServiceStateMessage(LocationService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        LocationUpdateMessage.stop();
        if (kind == 0) {
            service.wifiProvider = null;
            service.cellProvider = null;
        }
    }
}
