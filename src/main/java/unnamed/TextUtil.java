/*
 * The returned text includes whatever the builder already held, and the builder keeps both
 * appended parts.
 */
package unnamed;

/** Small text helpers. */
public final class TextUtil {
    /** Appends both parts to the builder and returns its text. */
    public static String concat(StringBuilder sb, String first, String second) {
        return sb.append(first).append(second).toString();
    }
}
