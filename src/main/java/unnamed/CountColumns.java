/*
 * Fixed column names, in the order of the table CountTunnel creates.
 */
package unnamed;

/**
 * Columns of a count tunnel's table.
 */
public final class CountColumns {
    public static final String[] PROJECTION = {"ID", "time", "value", "type"};
}
