package unnamed;

public abstract class DefaultsHolder {
    public static final DefaultDispatcher defaultDispatcher = DefaultDispatcher.INSTANCE;
    public static final IoDispatcher ioDispatcher;

    static {
        // Reading limit triggers SchedulerConfig's class initialization before ioDispatcher is
        // assigned.
        int limit = SchedulerConfig.limit;
        ioDispatcher = IoDispatcher.INSTANCE;
    }
}
