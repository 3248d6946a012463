/*
 * Pairs a byte array with an int category; the array reference is stored as given, not copied.
 */
package unnamed;

/**
 * One collected byte record (track data) and its category (0 base, other extra).
 */
public final class ByteRecord {
    public final byte[] data;
    public final int category;

    public ByteRecord(byte[] data, int category) {
        this.data = data;
        this.category = category;
    }
}
