package unnamed;

/**
 * Watches the signal strength for the cell collector.
 */
public final class SignalMonitor {
}
