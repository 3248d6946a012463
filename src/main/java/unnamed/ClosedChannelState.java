/*
 * Channel state holding the throwable that closed the channel. Equality and hash code delegate to
 * that cause, and toString renders it as Closed(cause).
 */
package unnamed;

public final class ClosedChannelState extends ChannelState {
    public final Throwable cause;

    public ClosedChannelState(Throwable cause) {
        this.cause = cause;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof ClosedChannelState)) {
            return false;
        }
        // A null cause makes equals and hashCode throw NullPointerException.
        return this.cause.equals(((ClosedChannelState) obj).cause);
    }

    public final int hashCode() {
        return this.cause.hashCode();
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Closed(");
        sb.append(this.cause);
        sb.append(')');
        return sb.toString();
    }
}
