/*
 * A single constant, so callers share one UTF-8 Charset instead of naming it themselves.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The text encoding of the app's files and credentials (Kotlin's Charsets).
 */
public final class AppCharsets {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
