package unnamed;

/** An event queued before the tunnel started: payload and three ints, replayed in order. */
public final class PendingEvent {
    public Object payload;
    public int arg1;
    public int arg2;
    public int arg3;
}
