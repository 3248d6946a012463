package unnamed;

/**
 * Owner of the vsync callback (the role of Flutter's VsyncWaiter): the engine bridge, the display's
 * refresh period and the frame callback kept for reuse.
 */
public final class VsyncDispatcher {
    public Object flutterJni;
    public long refreshPeriodNanos;
    public VsyncFrameCallback frameCallback;

    public VsyncDispatcher(Object flutterJni, long refreshPeriodNanos) {
        this.flutterJni = flutterJni;
        this.refreshPeriodNanos = refreshPeriodNanos;
    }
}
