/*
 * Carries one int rank and no comparison logic of its own.
 */
package unnamed;

/** An entry ordered by its rank, highest first. */
public class RankedEntry {
    public int rank;
}
