/*
 * One instance per event counts the responders' replies down to zero.
 */
package unnamed;

import android.view.KeyEvent;

/**
 * Collects the answers of all key responders (the manager's primary KeyHandler[]) for one event;
 * when every responder has answered and none took it, the event goes to the manager's fallback.
 */
public final class KeyCallback {
    private final LocationStatsManager manager;
    private final KeyEvent event;
    private int unreplied;
    private boolean eventHandled;

    public KeyCallback(LocationStatsManager manager, KeyEvent event) {
        this.manager = manager;
        this.event = event;
        // The count comes from the length of primary at creation, so the countdown reaches 0 only
        // if every responder replies exactly once.
        this.unreplied = ((KeyHandler[]) manager.primary).length;
    }

    void onReply(boolean canHandle) {
        unreplied--;
        eventHandled |= canHandle;
        // With two responders answering false and false, unreplied goes 2, 1, 0 and the fallback
        // runs; if either answers true it never runs.
        if (unreplied == 0 && !eventHandled) {
            manager.handleKeyFallback(event);
        }
    }
}
