/*
 * Plain mutable record of the latest failure cause and its last report.
 */
package unnamed;

/** Why the last network location failed (0 for none), and when that was last reported. */
public final class FailureInfo {
    public int cause;
    public int lastReportedCause;
    public long lastReportTime;
    public String detail;
}
