/*
 * Stateless UTF-8 conversion in both directions; null maps to null either way.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text in a direct ByteBuffer, ready to read, and back (the role of Flutter's StringCodec).
 */
public final class JsonCodec {
    public static ByteBuffer encode(String text) {
        if (text == null) {
            return null;
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        // flip sets the position to 0 and the limit to the byte count, so the receiver reads the
        // whole text; without it remaining() would be 0.
        buffer.flip();
        return buffer;
    }

    public static String decode(ByteBuffer buffer) {
        if (buffer == null) {
            return null;
        }
        // Reads from the position to the limit and advances the position, so decoding the same
        // buffer twice gives "" the second time.
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
