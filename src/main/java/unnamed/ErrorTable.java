/*
 * Holds one mutable static int shared by every reader.
 */
package unnamed;

/** Static table read by {@link TypedHandler}'s reply lambdas. */
public final class ErrorTable {
    public static int error;
}
