/*
 * Both constructors ignore their arguments, and the one-argument form passes a null target.
 */
package unnamed;

/**
 * A typed runner kept by the log (kind 3 over the client's LocationSupport, kind 4 for the service).
 */
public final class TaskRunner {
    public TaskRunner(int kind, Object target) {
    }

    public TaskRunner(int kind) {
        this(kind, null);
    }
}
