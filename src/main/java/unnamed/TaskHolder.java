/*
 * An untyped holder, null until a job is stored; readers must cast it.
 */
package unnamed;

/** Holds a scheduled job (a {@link PostedTask}). */
public final class TaskHolder {
    public Object task;
}
