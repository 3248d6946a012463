/*
 * Links conditions into a singly linked chain.
 */
package unnamed;

/** One condition of a chain of gates; record() passes on to the next gate. */
public abstract class Gate {
    public Gate next;

    public Gate() {
    }

    public Gate(Gate next) {
        this.next = next;
    }

    public abstract boolean isReady();

    public void record() {
        // The chain ends at a gate with no next, so record stops there.
        if (next != null) {
            next.record();
        }
    }
}
