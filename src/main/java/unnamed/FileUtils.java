package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class FileUtils extends FilePaths {
    /** Drops "." segments and lets ".." remove the segment before it. */
    public static final PathParts normalizeFiles(PathParts parts) {
        File root = parts.root;
        List segments = parts.segments;
        ArrayList result = new ArrayList(segments.size());
        for (Object next : segments) {
            String name = ((File) next).getName();
            if (Equality.areSame(name, ".")) {
                continue;
            } else if (Equality.areSame(name, "..")) {
                // A ".." drops the previous kept segment only when that segment is not itself
                // "..". Otherwise the ".." is kept.
                if (!result.isEmpty()) {
                    if (!Equality.areSame(((File) result.get(result.size() - 1)).getName(), "..")) {
                        result.remove(result.size() - 1);
                        continue;
                    }
                }
                result.add(next);
            } else {
                result.add(next);
            }
        }
        return new PathParts(root, result);
    }

    /**
     * Reads the whole file as text in AppCharsets.UTF_8, in 8192-char chunks. The reader is
     * closed on both success and failure.
     */
    public static String readFileText(File file) throws IOException {
        InputStreamReader reader = new InputStreamReader(new FileInputStream(file), AppCharsets.UTF_8);
        String text;
        try {
            StringWriter writer = new StringWriter();
            char[] buffer = new char[8192];
            for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
                writer.write(buffer, 0, read);
            }
            text = writer.toString();
        } catch (Throwable e) {
            // The exception goes to closeFinally before it is rethrown, so a failure
            // while closing cannot replace it.
            InternalUtils.closeFinally(reader, e);
            throw e;
        }
        reader.close();
        return text;
    }

    /** The file's lines (text as readFileText reads it, split at line breaks). */
    public static ArrayList readLines(File file) throws IOException {
        return new ArrayList<>(Arrays.asList(readFileText(file).split("\r?\n")));
    }

    protected FileUtils() {
    }
}
