/*
 * Uses equals but treats two nulls as equal: (null, null) is true, (null, "a") false.
 */
package unnamed;

/**
 * Null-safe equality (Kotlin's Intrinsics.areEqual).
 */
public final class Equality {
    public static boolean areSame(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
