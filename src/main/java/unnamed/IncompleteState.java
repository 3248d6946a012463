/*
 * Implemented by job states that have not finished, giving whether they are active and their
 * handler list.
 */
package unnamed;

/** The state of a job that has not completed. */
public interface IncompleteState {
    boolean isActive();

    HandlerList getParentHandle();
}
