package unnamed;

/** The work of one collection session, run once on its own thread. */
public interface Session extends Runnable {
}
