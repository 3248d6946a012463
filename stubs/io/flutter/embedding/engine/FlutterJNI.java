// Stand-in for io.flutter.embedding.engine.FlutterJNI (Flutter embedding). The real onVsync is a
// native call into the Flutter engine, whose library cannot be had here: this class loads no
// library and keeps the last vsync it is given, so a caller can see what reached the engine.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public long lastDelayNanos;
    public long lastRefreshPeriodNanos;
    public long lastVsyncId;

    public void onVsync(long frameDelayNanos, long refreshPeriodNanos, long frameNumber) {
        lastDelayNanos = frameDelayNanos;
        lastRefreshPeriodNanos = refreshPeriodNanos;
        lastVsyncId = frameNumber;
    }
}
