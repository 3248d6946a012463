/*
 * Small builders for text: one joins prefix, number and suffix, and one finishes a StringBuilder,
 * as SensorDescription.toString does with its closing brace.
 */
package unnamed;

/**
 * String building helpers.
 */
public final class StringBuilderHelper {
    /** prefix + value + suffix. */
    public static String surround(int value, String prefix, String suffix) {
        // Example: surround(5, "[", "]") gives "[5]".
        return prefix + value + suffix;
    }

    /** Appends value and then suffix, and returns the built text. */
    public static String appendAndBuild(StringBuilder builder, int value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
