package unnamed;

/** The list of handlers of a job. */
public class HandlerList extends LinkedListNode {
}
