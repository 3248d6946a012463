package unnamed;

/** Marks a list of unboxed primitives, which cannot hold nulls. */
public interface PrimitiveList {
}
