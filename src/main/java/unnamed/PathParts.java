package unnamed;

import java.io.File;
import java.util.List;

/**
 * A path as its root and its name segments (Kotlin's FilePathComponents).
 */
public final class PathParts {
    public final File root;
    public final List segments;

    public PathParts(File root, List segments) {
        this.root = root;
        this.segments = segments;
    }
}
