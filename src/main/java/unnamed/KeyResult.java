/*
 * Allows a single reply per responder and forwards it to the shared KeyCallback.
 */
package unnamed;

/** One responder's answer slot for one key event. */
public final class KeyResult {
    public KeyCallback callback;
    /** Set once the responder has answered. */
    public boolean handled;

    /** The responder's answer; a second answer is an error. */
    public void reply(boolean canHandle) {
        if (handled) {
            throw new IllegalStateException("The onKeyEventHandledCallback should be called exactly once.");
        }
        // Set before forwarding, so a second reply made from inside onReply is still rejected.
        handled = true;
        callback.onReply(canHandle);
    }
}
