/*
 * Immutable; neither element is checked, so either may be null.
 */
package unnamed;

/**
 * A key and its value (Kotlin's Pair), used to build maps.
 */
public final class KeyValuePair {
    public final Object key;
    public final Object value;

    public KeyValuePair(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
