/*
 * A single-method interface, so a lambda can implement it; observedAt is boxed and can be null.
 */
package unnamed;

/**
 * The outcome of an AMap location read (a Kotlin Function3): city and its time, or a status code.
 */
public interface StatusCallback {
    Object onLocationStatus(String city, Long observedAt, String status);
}
