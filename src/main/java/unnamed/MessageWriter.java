package unnamed;

/**
 * Writes one protobuf message's fields to an output (the schema's writeTo).
 */
public interface MessageWriter {
    void write(ProtoMessage message, Object output);
}
