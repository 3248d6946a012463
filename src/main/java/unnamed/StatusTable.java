/*
 * A single static int without synchronization, zero until first set.
 */
package unnamed;

/** Static table read by {@link TypedHandler}'s reply lambdas. */
public final class StatusTable {
    public static int status;
}
