/*
 * Takes one incoming binary message; the handler answers through the BinaryReply it is given.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Handles one binary message and its reply (the role of Flutter's BinaryMessageHandler).
 */
public interface BinaryMessageHandler {
    void onMessage(ByteBuffer message, BinaryReply reply);
}
