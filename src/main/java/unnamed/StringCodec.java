package unnamed;

import java.nio.charset.StandardCharsets;

/** Text to bytes for uploads. */
public final class StringCodec {
    /** UTF-8 bytes; null gives null. */
    public static byte[] toBytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }
}
