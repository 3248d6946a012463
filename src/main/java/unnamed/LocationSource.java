package unnamed;

/** Where the offline locator's scans come from. */
public interface LocationSource {
}
