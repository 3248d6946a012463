/*
 * Seven independent int slots with no logic of their own.
 */
package unnamed;

/**
 * Seven state values of the collector module (-1 unset).
 */
public final class CollectorState {
    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;
    public int sixth;
    public int seventh;
}
