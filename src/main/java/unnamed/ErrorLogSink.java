/*
 * Receives an error, with its tag, message and cause, from AppLogger.
 */
package unnamed;

/** The sink AppLogger relays errors to. */
public interface ErrorLogSink {
    void error(String tag, String message, Throwable error);
}
