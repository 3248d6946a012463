/*
 * Encodes protobuf field tags as varints into an in-memory byte buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Protobuf output in the shape of CodedOutputStream: tags are varints written to buffer.
 */
public final class ProtoOutput {
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /** Writes the tag (fieldNumber << 3 | wireType) as a varint. */
    public void writeTag(int fieldNumber, int wireType) {
        int value = (fieldNumber << 3) | wireType;
        // Seven bits per byte, low bits first, with the high bit set while more bytes follow:
        // field 16 with wire type 2 gives 130, written as 0x82 0x01.
        while ((value & ~0x7F) != 0) {
            buffer.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.write(value);
    }
}
