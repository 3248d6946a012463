/*
 * Subclasses decide where dispatch runs the runnable and what close shuts down.
 */
package unnamed;

/** Runs a coroutine's work somewhere. */
public abstract class BaseDispatcher {
    public abstract void dispatch(TaskContext context, Runnable runnable);

    public abstract void close();
}
