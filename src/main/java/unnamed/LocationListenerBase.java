/*
 * Single-method listener that receives each fix.
 */
package unnamed;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * A location client's listener.
 */
public interface LocationListenerBase {
    void onLocation(AmapLocation location);
}
