/*
 * Single-method interface; execute returns an untyped result that the caller must cast.
 */
package unnamed;

/**
 * A function of no arguments (the role of Kotlin's Function0): work that gives back one value.
 */
public interface ValueTask {
    Object execute();
}
