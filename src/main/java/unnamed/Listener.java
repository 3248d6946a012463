package unnamed;

/** A caching network client's entry in {@link TaskRegistry}. */
public final class Listener {
    public final LocationRequestHandler client;

    public Listener(LocationRequestHandler client) {
        this.client = client;
    }
}
