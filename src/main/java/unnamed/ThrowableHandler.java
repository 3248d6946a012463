/*
 * Single-method callback interface that receives the Throwable behind a cancellation.
 */
package unnamed;

/** Called with the cause when a job is cancelled. */
public interface ThrowableHandler {
    void onCancellation(Throwable cause);
}
