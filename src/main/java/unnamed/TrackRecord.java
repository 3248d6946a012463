/*
 * Plain mutable holder for a detail, a label, a kind and a nullable timestamp.
 */
package unnamed;

public final class TrackRecord {
    public String detail;
    public String label;
    public int kind;
    public Long timestamp;
}
