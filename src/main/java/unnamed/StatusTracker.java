package unnamed;

/** Tracks the network locator's status. */
public final class StatusTracker {
}
