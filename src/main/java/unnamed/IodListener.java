/*
 * Contract only: implementers get their looper through setCallback, their lifecycle through
 * onStart and onStop, and fixes and fence changes through the remaining methods.
 */
package unnamed;

import com.amap.location.support.bean.location.AmapLocation;

/** A location plugin of the SDK: set up on a looper, started and stopped, and fed every fix. */
public interface IodListener {

    void setCallback(LooperHolder looperHolder);

    void onStart();

    void onStop();

    void onLocationChanged(AmapLocation location);

    void setInFence(boolean inFence);

    void onLocationUpdate(AmapLocation location, boolean valid);

    void onFenceEntered(AmapLocation location);
}
