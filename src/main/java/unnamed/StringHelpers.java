/*
 * Plain text helpers that mirror Kotlin's standard string functions, built on the String methods
 * of the JDK.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers (Kotlin's StringsKt).
 */
public final class StringHelpers {
    /** True when the text is empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        // Empty text returns true. A null text throws NullPointerException.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Also checking isSpaceChar makes a no-break space count as blank, although
            // isWhitespace rejects it.
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                return false;
            }
        }
        return true;
    }

    /** The first count characters of the text, or the whole text when it is shorter. */
    public static String takeChars(int count, String text) {
        // Example: takeChars(3, "abcdef") gives "abc", and takeChars(10, "ab") gives "ab".
        if (count < 0) {
            throw new IllegalArgumentException("Requested character count " + count + " is less than zero.");
        }
        return text.substring(0, Math.min(count, text.length()));
    }

    /** The index of the first occurrence of the char at or after startIndex, or -1. */
    public static int indexOf(String text, char c, int startIndex) {
        // A startIndex past the end gives -1, and a negative startIndex searches from 0.
        return text.indexOf(c, startIndex);
    }

    /** The decimal integer the text holds, or null when it holds none. */
    public static Integer toIntOrNull(String text) {
        try {
            // A leading + or - is accepted, but spaces are not. Example: "+12" gives 12, while "
            // 12", "2147483648" and null all give null.
            return Integer.valueOf(text, 10);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Splits the text around every occurrence of any delimiter, keeping empty parts. */
    public static List<String> split(String text, String[] delimiters) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        while (true) {
            int at = -1;
            String found = null;
            for (String delimiter : delimiters) {
                int index = text.indexOf(delimiter, start);
                // The earliest match wins; when two delimiters match at the same index, the one
                // listed first is used.
                if (index >= 0 && (at < 0 || index < at)) {
                    at = index;
                    found = delimiter;
                }
            }
            // Example: split("a,b;;c", {",", ";"}) gives [a, b, "", c], and empty text gives one
            // empty part.
            if (found == null) {
                parts.add(text.substring(start));
                return parts;
            }
            parts.add(text.substring(start, at));
            start = at + found.length();
        }
    }
}
