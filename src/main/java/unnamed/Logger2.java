package unnamed;

/** The sink AppLogger relays errors to. */
public interface Logger2 {
    void error(String tag, String message, Throwable error);
}
