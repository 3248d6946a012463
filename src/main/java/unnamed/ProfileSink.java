package unnamed;

/**
 * Copies a range of bytes out of a buffer.
 */
public interface ProfileSink {
    byte[] copyRange(byte[] src, int srcPos, int length);
}
