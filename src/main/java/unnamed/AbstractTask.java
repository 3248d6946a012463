package unnamed;

/** Base of the location tasks. */
public abstract class AbstractTask {
}
