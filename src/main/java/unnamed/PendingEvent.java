package unnamed;

/** An event queued before the tunnel started: payload, message what and two args, replayed in order. */
public final class PendingEvent {
    public Object payload;
    public int what;
    public int arg1;
    public int arg2;
}
