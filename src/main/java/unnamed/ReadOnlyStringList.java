/*
 * Wraps a BackingStringList without copying it, so later changes to the backing list show through.
 * Reads and iteration delegate to it. addBytes throws, and the add, set and remove inherited from
 * AbstractList also throw UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

// Read-only view over a backing string list
public final class ReadOnlyStringList extends AbstractList implements LazyStringStore, RandomAccess {
    public final BackingStringList backing;

    public ReadOnlyStringList(BackingStringList list) {
        this.backing = list;
    }

    @Override
    public LazyStringStore getUnmodifiableView() {
        // Already read-only, so it serves as its own unmodifiable view.
        return this;
    }

    @Override
    public Object get(int index) {
        // Goes through the backing list's get and casts the result, so a non-String element throws
        // ClassCastException.
        return (String) this.backing.get(index);
    }

    @Override
    public Object getRaw(int index) {
        // Reads the raw element straight from the backing elements list, bypassing the backing
        // get.
        return this.backing.elements.get(index);
    }

    @Override
    public List getElements() {
        return Collections.unmodifiableList(this.backing.elements);
    }

    @Override
    public Iterator iterator() {
        ReadOnlyIterator it = new ReadOnlyIterator();
        it.delegate = this.backing.iterator();
        return it;
    }

    @Override
    public ListIterator listIterator(int index) {
        ReadOnlyListIterator litr = new ReadOnlyListIterator();
        litr.delegate = this.backing.listIterator(index);
        return litr;
    }

    @Override
    public void addBytes(ByteBlock bytes) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        return this.backing.size();
    }
}
