/*
 * Splits a path into its root and its name segments.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

/**
 * Splits a path into root and segments (Kotlin's FilesKt File.toComponents).
 */
public abstract class FilePaths {
    /** The root ("/" or "" for a relative path) and one File per non-empty name segment. */
    public static PathParts components(File file) {
        String path = file.getPath();
        int rootLength = path.startsWith(File.separator) ? 1 : 0;
        ArrayList segments = new ArrayList<>();
        // On Windows the backslash separator is escaped for the regex. Empty names from repeated
        // separators are dropped: "/a//b" gives root "/" and segments a and b, while "a/b" gives
        // root "".
        for (String name : path.substring(rootLength).split(File.separator.equals("\\") ? "\\\\" : File.separator)) {
            if (!name.isEmpty()) {
                segments.add(new File(name));
            }
        }
        return new PathParts(new File(path.substring(0, rootLength)), segments);
    }
}
