package unnamed;

public final class FlagHolder {
    /**
     * volatile, so writes to state are visible across threads without locking; ready is not
     * volatile.
     */
    public volatile byte state;
    public boolean ready;
}
