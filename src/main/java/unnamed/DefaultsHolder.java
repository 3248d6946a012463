package unnamed;

public abstract class DefaultsHolder {
    public static final DefaultDispatcher defaultSettings = DefaultDispatcher.INSTANCE;
    public static final IoDispatcher defaultPolicy;

    static {
        // Reading limit triggers SchedulerConfig's class initialization before defaultPolicy is
        // assigned.
        int limit = SchedulerConfig.limit;
        defaultPolicy = IoDispatcher.INSTANCE;
    }
}
