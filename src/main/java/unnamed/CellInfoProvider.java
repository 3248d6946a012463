/*
 * An eagerly created singleton with no state; getInstance always returns the same object.
 */
package unnamed;

/**
 * The core's cell provider (one per process).
 */
public final class CellInfoProvider {
    private static final CellInfoProvider INSTANCE = new CellInfoProvider();

    public static CellInfoProvider getInstance() {
        return INSTANCE;
    }
}
