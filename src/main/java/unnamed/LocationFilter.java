package unnamed;

/** A filter the network locator applies to its results. */
public final class LocationFilter {
}
