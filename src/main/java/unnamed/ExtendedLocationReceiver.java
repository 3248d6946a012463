/*
 * Adds to the base location listener a callback that carries the location together with the result
 * code, its description and the address type.
 */
package unnamed;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * A client listener that also wants the result code, its description and the address type.
 */
public interface ExtendedLocationReceiver extends LocationListenerBase {
    void onExtendedLocation(AmapLocation location, long code, String desc, String type);
}
