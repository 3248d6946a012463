/*
 * Routes location results by kind. Kind 5 forwards to a LocationServiceClient, kind 0 forwards to
 * the listener the LocationService holds at call time, and every other kind ignores both calls.
 * The service's listener is read again on every call, so replacing it redirects later results.
 */
package unnamed;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * Location callback of the core. Kind 5 hands results to a LocationServiceClient, kind 0 (the
 * service's own callback) relays them to the service's current listener, kind 3 belongs to the
 * network-state tracker.
 */
public final class Callback {
    public final int kind;
    public final Object owner;

    public Callback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public Callback(LocationService service) {
        this(0, service);
    }

    /** A fix from the core. */
    public void onLocation(AmapLocation location) {
        if (kind == 5) {
            ((LocationServiceClient) owner).notifyLocation(location, 0, "success", location == null ? "" : location.a);
        } else if (kind == 0) {
            Callback listener = ((LocationService) owner).listener;
            if (listener != null) {
                listener.onLocation(location);
            }
        }
    }

    /** A result code without a fix (code and description). */
    public void signal(int code, String desc) {
        if (kind == 5) {
            ((LocationServiceClient) owner).dispatchLocation(null, code, desc, "", false);
        } else if (kind == 0) {
            Callback listener = ((LocationService) owner).listener;
            if (listener != null) {
                listener.signal(code, desc);
            }
        }
    }
}
