/*
 * A single-method contract; the boolean result is the parent's answer to a child's cancellation
 * cause.
 */
package unnamed;

/** A parent's link to a child job: the child reports its cancellation through it. */
public interface ChildLink {
    boolean childCancelled(Throwable cause);
}
