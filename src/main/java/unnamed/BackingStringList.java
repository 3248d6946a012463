/*
 * A view that delegates get and size to the wrapped list, which is kept by reference. add and set
 * fall back to AbstractList and throw UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

/** A growable list of strings over its elements list. */
public final class BackingStringList extends AbstractList {
    public final List elements;

    public BackingStringList(List elements) {
        this.elements = elements;
    }

    @Override
    public Object get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }
}
