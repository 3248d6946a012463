package unnamed;

/** A location session's timer. */
public class SessionTimer {
}
