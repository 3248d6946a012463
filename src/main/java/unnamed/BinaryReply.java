/*
 * A single-method callback that takes the reply bytes for one binary message.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * The reply to one binary message (the role of Flutter's BinaryMessenger.BinaryReply).
 */
public interface BinaryReply {
    void reply(ByteBuffer reply);
}
