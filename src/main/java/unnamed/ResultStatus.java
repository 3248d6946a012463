/*
 * Mutable pair of an int code and a message, with no checks.
 */
package unnamed;

/** The outcome of one location request: code (0 ok, 5 network failure) and message. */
public final class ResultStatus {
    public int code;
    public String message;
}
