/*
 * Plain holder of the engine bridge, the refresh period in nanoseconds (about 16,666,667 at 60 Hz)
 * and a frame callback that stays null until assigned.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * Owner of the vsync callback (the role of Flutter's VsyncWaiter): the engine bridge, the display's
 * refresh period and the frame callback kept for reuse.
 */
public final class VsyncDispatcher {
    public FlutterJNI flutterJni;
    public long refreshPeriodNanos;
    public VsyncFrameCallback frameCallback;

    public VsyncDispatcher(FlutterJNI flutterJni, long refreshPeriodNanos) {
        this.flutterJni = flutterJni;
        this.refreshPeriodNanos = refreshPeriodNanos;
    }
}
