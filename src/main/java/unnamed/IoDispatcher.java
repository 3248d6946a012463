/*
 * Singleton dispatcher whose thread count is read from SchedulerConfig.limit once, when the class
 * initializes.
 */
package unnamed;

/** The IO dispatcher: as many threads as SchedulerConfig.limit. */
public final class IoDispatcher extends DefaultDispatcher {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    private IoDispatcher() {
        super(SchedulerConfig.limit, "IO");
    }
}
