/*
 * Job side of a JobBoundTask: removeNode detaches that task's node.
 */
package unnamed;

/** The job a JobBoundTask's handler is installed on. */
public interface JobCore {
    void removeNode(JobBoundTask node);
}
