/*
 * Every session thread carries the name "session", so several running sessions share one thread
 * name.
 */
package unnamed;

/** The thread that runs a {@link Session}. */
public final class SessionTask extends Thread {
    public SessionTask(Session session) {
        super(session, "session");
    }
}
