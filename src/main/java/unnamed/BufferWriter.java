package unnamed;

import java.nio.ByteBuffer;

/** Writes records into a byte buffer from a start offset. */
public final class BufferWriter {
    public final ByteBuffer buffer;
    public final int offset;

    public BufferWriter(ByteBuffer buffer, int offset) {
        this.buffer = buffer;
        this.offset = offset;
    }
}
