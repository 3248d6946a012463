/*
 * create makes a new cache on every call; whoever stores it in instance keeps the single one.
 */
package unnamed;

/** The process's approximate-location (DIM) cache, made once by maintenance task 13. */
public final class DimCache {
    public static volatile DimCache instance;

    public static DimCache create() {
        return new DimCache();
    }
}
