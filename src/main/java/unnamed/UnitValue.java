/*
 * Callers share the single INSTANCE, and the class holds no state.
 */
package unnamed;

/**
 * The one value of a function that returns nothing (Kotlin's Unit).
 */
public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();
}
