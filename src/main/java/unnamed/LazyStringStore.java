/*
 * Raw-typed list contract: getRaw gives elements without turning bytes into text, and addBytes
 * appends an element in byte form.
 */
package unnamed;

import java.util.List;

/** A list of strings whose elements may still be held as raw bytes (protobuf's LazyStringList). */
public interface LazyStringStore extends List {
    /** A read-only view of this list. */
    LazyStringStore getUnmodifiableView();

    /** The raw element at the index: a String or a ByteBlock. */
    Object getRaw(int index);

    /** The underlying elements. */
    List getElements();

    void addBytes(ByteBlock bytes);
}
