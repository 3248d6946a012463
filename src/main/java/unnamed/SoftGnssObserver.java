/*
 * volatile, so a value set on one thread is seen at once by readers on others; null while none is
 * set.
 */
package unnamed;

/** The observer of soft GNSS solutions, when the app has set one. */
public final class SoftGnssObserver {
    public static volatile Object sharedInstance;
}
