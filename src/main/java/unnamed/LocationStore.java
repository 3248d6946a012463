/*
 * Tracks open network-location requests, each with the looper holder it runs on, and exposes the
 * latest fix through a volatile field so readers on other threads see the newest write.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The network-location manager: the open requests (with their loopers) and the latest network fix. */
public final class LocationStore {
    public final Map<LbsRequest, LooperHolder> requests = new ConcurrentHashMap<>();
    /** The latest network location, set by the network path. */
    public volatile AmapLocationData latest;

    public void request(LbsRequest request, boolean cached, LooperHolder looperHolder) {
        // ConcurrentHashMap rejects null keys and values, so a null argument is ignored rather
        // than thrown.
        if (request != null && looperHolder != null) {
            this.requests.put(request, looperHolder);
        }
    }

    public void cancel(LbsRequest request) {
        if (request != null) {
            this.requests.remove(request);
        }
    }

    public AmapLocationData latestLocation() {
        return this.latest;
    }
}
