package unnamed;

import java.nio.ByteBuffer;

/**
 * A message codec (the role of Flutter's MessageCodec): turns a value into the bytes of one
 * message and back.
 */
public interface MessageCodec {
    ByteBuffer encodeValue(Object value);

    Object decodeValue(ByteBuffer message);
}
