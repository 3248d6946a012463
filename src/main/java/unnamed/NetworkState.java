package unnamed;

/**
 * The location core's network-state tracker: status codes, its scheduler, the stats tasks and the
 * parameter request built at start-up.
 */
public final class NetworkState {
    public int state;
    public boolean paused;
    public int lastIndex;
    public boolean pending;
    public volatile boolean enabled;
    /** Last status (-1..5, Integer.MAX_VALUE for none), reported every 5 s. */
    public int status = -1;
    public Callback callback;
    public TimeoutOrStatusTask firstTask;
    public TimeoutOrStatusTask secondTask;
    public LooperTaskExecutor handler;
    public Callback locationHandler;
    public ParamRequest requester;
}
