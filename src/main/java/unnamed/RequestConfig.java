/*
 * Static volatile slot, so a value set on one thread is seen by readers on other threads.
 */
package unnamed;

/** The upload request settings in force; read only for its presence. */
public final class RequestConfig {
    public static volatile Object current;
}
