/*
 * A mutable list holder with no size limit of its own.
 */
package unnamed;

import java.util.LinkedList;

/** The elapsed-realtime times of the latest location jumps, oldest first. */
public final class JumpHistory {
    public final LinkedList times = new LinkedList();
}
