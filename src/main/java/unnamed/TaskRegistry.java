/*
 * The shared instance makes nodes whose handleEvent does nothing, and its refresh also does
 * nothing; any other behaviour comes from BaseTask.
 */
package unnamed;

/** The process's registry of network-client listeners, each with a node on its looper. */
public final class TaskRegistry extends BaseTask {
    public static final BaseTask shared = new TaskRegistry();

    @Override
    public BaseListener createNode(Object target, LooperHolder looperHolder) {
        // Each node is an anonymous BaseListener bound to the target and its looper, and every
        // event it receives is dropped.
        return new BaseListener(target, looperHolder) {
            @Override
            public void handleEvent(Object payload, int code, int value, int extra) {
            }
        };
    }

    @Override
    public void refresh() {
    }
}
