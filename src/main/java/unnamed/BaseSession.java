package unnamed;

/** Base of the sessions. */
public abstract class BaseSession {
}
