/*
 * data starts as null and is untyped, so readers must cast it to its real type.
 */
package unnamed;

/**
 * Holds a statistics object (a TrafficCounter for network traffic).
 */
public final class StatsHolder {
    public Object data;
}
