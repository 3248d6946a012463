package unnamed;

/** A node of a job's handler list. */
public class LinkedListNode {
}
