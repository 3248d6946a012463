package unnamed;

import java.util.List;

/** A list of strings whose elements may still be held as raw bytes (protobuf's LazyStringList). */
public interface LazyStringStore extends List {
    /** A read-only view of this list. */
    LazyStringStore a();

    /** The raw element at index i: a String or a ByteBlock. */
    Object a(int i);

    /** The underlying elements. */
    List getElements();

    void addBytes(ByteBlock bytes);
}
