/*
 * Holds no state: its constructor takes a ByteBuffer and an offset and stores neither.
 */
package unnamed;

import java.nio.ByteBuffer;

/** A record writer over a byte buffer, made with its start offset. */
public final class BufferWriter {
    public BufferWriter(ByteBuffer buffer, int offset) {
    }
}
