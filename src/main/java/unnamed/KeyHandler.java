/*
 * Implementations may answer at once or later, as long as they call result.reply once.
 */
package unnamed;

import android.view.KeyEvent;

/** One key responder: handles an event and answers through result exactly once. */
public interface KeyHandler {
    void handleEvent(KeyEvent event, KeyResult result);
}
