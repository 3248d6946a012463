/*
 * Holds one mutable static int, shared by every reader, with no synchronization.
 */
package unnamed;

/** Static table read by {@link TypedHandler}'s reply lambdas. */
public final class CodeTable {
    public static int code;
}
