package unnamed;

/**
 * Receives signal strength changes for the cell collector.
 */
public final class SignalListener {
}
