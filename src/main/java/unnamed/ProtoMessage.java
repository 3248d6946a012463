package unnamed;

/**
 * A protobuf message of the location SDK.
 */
public interface ProtoMessage {
}
