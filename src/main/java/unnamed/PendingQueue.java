package unnamed;

import java.util.LinkedList;

/** Requests in flight (LocationRequests); guarded by lock. */
public final class PendingQueue {
    public final Object lock = new Object();
    public final LinkedList items = new LinkedList();
}
