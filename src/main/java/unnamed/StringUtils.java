/*
 * Null-safe emptiness checks on strings, plus a static slot for the client's network adapter.
 */
package unnamed;

/** String helpers. */
public final class StringUtils {
    /** The client's network adapter, kept once the core has told the client it is ready. */
    public static NetworkCallbackAdapter clientListener;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True for null, empty or whitespace only. */
    public static boolean isBlank(String s) {
        // trim() only removes characters up to U+0020, so a no-break space counts as not blank
        // here, unlike in StringHelpers.isBlank.
        return s == null || s.trim().isEmpty();
    }
}
