/*
 * Returns length bytes of src, starting at srcPos, as a byte array.
 */
package unnamed;

/**
 * Copies a range of bytes out of a buffer.
 */
public interface ByteRangeCopier {
    byte[] copyRange(byte[] src, int srcPos, int length);
}
