/*
 * Minimal job contract: only cancellation with a cause is exposed.
 */
package unnamed;

import java.util.concurrent.CancellationException;

/** A coroutine's job. */
public interface Job {
    void cancel(CancellationException cause);
}
