package unnamed;

/**
 * Called with a result and the TaskExecutor passed alongside it.
 */
public interface ResultCallback {
    void onResult(Object result, TaskExecutor task);
}
