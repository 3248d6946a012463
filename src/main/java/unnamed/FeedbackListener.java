/*
 * Callback told of state changes reported by a source.
 */
package unnamed;

/**
 * Told of state changes: the source, the new state and two details.
 */
public interface FeedbackListener {
    void onFeedback(Object source, int state, int arg1, int arg2);
}
