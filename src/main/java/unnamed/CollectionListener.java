package unnamed;

/** A listener registered with the FenceManager. */
public interface CollectionListener {
}
