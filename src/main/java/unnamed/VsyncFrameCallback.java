/*
 * Reports each vsync to the owner's native bridge, along with how late the frame callback ran,
 * then gives itself back to the owner.
 */
package unnamed;

import android.view.Choreographer;

public final class VsyncFrameCallback implements Choreographer.FrameCallback {
    public final VsyncDispatcher owner;
    public long vsyncId;

    public VsyncFrameCallback(VsyncDispatcher owner, long vsyncId) {
        this.owner = owner;
        this.vsyncId = vsyncId;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        long delayNanos = System.nanoTime() - frameTimeNanos;
        // A frame time later than now is clamped, so onVsync never gets a negative delay.
        if (delayNanos < 0) {
            delayNanos = 0;
        }
        owner.flutterJni.onVsync(delayNanos, owner.refreshPeriodNanos, vsyncId);
        // Set only after onVsync has returned.
        owner.frameCallback = this;
    }
}
