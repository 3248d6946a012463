package unnamed;

/** An immutable block of bytes (protobuf's ByteString). */
public abstract class ByteBlock {
}
