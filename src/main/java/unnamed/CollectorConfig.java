package unnamed;

/**
 * Settings of the cell collector.
 */
public final class CollectorConfig {
}
