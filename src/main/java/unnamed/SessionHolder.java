/*
 * A plain mutable holder without locking; callers read and set its four fields directly.
 */
package unnamed;

/** Holds the one started session (and its thread), or a collection's collector in value. */
public final class SessionHolder {
    public boolean started;
    public Session session;
    public SessionTask task;
    public Object value;
}
