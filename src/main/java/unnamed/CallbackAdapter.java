/*
 * Bridges typed and binary replies through the MessageCodec kept in channel.store. In mode 0,
 * target is a typed LocationCallback. In mode 1, it is a binary CallbackAdapter. The method that
 * is called decides the direction.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Reply adapter of a message channel (LocationStatsManager's channel role). Mode 0 is the binary
 * reply of a sent message: it decodes the reply with the channel's codec for the typed callback.
 * Mode 1 is the typed reply given to a message handler: it encodes the reply for the binary reply.
 */
public final class CallbackAdapter implements LocationCallback {
    public final LocationStatsManager channel;
    public final Object target;

    public CallbackAdapter(int mode, LocationStatsManager channel, Object target) {
        this.channel = channel;
        this.target = target;
    }

    /** Mode 0: a binary reply arrived. */
    public void reply(ByteBuffer reply) {
        ((LocationCallback) target).onResult(((MessageCodec) channel.store).decodeValue(reply));
    }

    /** Mode 1: the handler's typed reply. */
    @Override
    public void onResult(Object result) {
        // With no binary reply to answer, the result is dropped without being encoded.
        if (target != null) {
            ((CallbackAdapter) target).reply(((MessageCodec) channel.store).encodeValue(result));
        }
    }
}
