package unnamed;

/** A response served from the {@link QueryCache}. */
public final class CachedResponse extends NetResponse {
}
