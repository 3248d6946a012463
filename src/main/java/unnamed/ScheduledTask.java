/*
 * Abstract base that carries one mutable active flag for its subclasses.
 */
package unnamed;

/** Base of the periodic tasks: whether the task is running. */
public abstract class ScheduledTask {
    public boolean active;
}
