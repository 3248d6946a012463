package unnamed;

/**
 * String building outlines.
 */
public final class StringBuilderHelper {
    private StringBuilderHelper() {
    }

    /** prefix + value + suffix. */
    public static String surround(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
