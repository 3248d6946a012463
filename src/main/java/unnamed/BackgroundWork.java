package unnamed;

/**
 * A piece of work that gives a value (Kotlin's Function0), run off the main thread.
 */
public interface BackgroundWork {
    Object execute();
}
