/*
 * Pairs a task with the executor it is posted on; both fields are untyped Objects, so users must
 * cast them.
 */
package unnamed;

/** A runnable and the executor (a {@link LooperTaskExecutor}) it is posted on. */
public final class PostedTask {
    public Object executor;
    public Object task;
}
