/*
 * Single-method listener interface; trackId is untyped, so any identifier object may be passed.
 */
package unnamed;

/**
 * Told of track state changes: the track, its new state, a duration and an error code.
 */
public interface TrackStateListener {
    void onStateChanged(Object trackId, int state, int duration, int errorCode);
}
