package unnamed;

/** The network locator; task is its posted request job (a {@link PostedTask}). */
public final class NetworkLocator {
    public Object task;
}
