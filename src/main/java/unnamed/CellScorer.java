/*
 * Maps the registered flag to 1 or 0, so the higher score wins the tie.
 */
package unnamed;

/** The last tie-break between two cells: the serving (registered) cell scores higher. */
public final class CellScorer {
    public static int score(CellRecord cell) {
        return cell.registered ? 1 : 0;
    }
}
