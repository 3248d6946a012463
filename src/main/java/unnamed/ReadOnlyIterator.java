/*
 * Forwards iteration to delegate, while remove throws UnsupportedOperationException, so the
 * collection cannot be changed through this iterator.
 */
package unnamed;

import java.util.Iterator;

/** Reads through delegate; remove is refused. */
public final class ReadOnlyIterator implements Iterator {
    /**
     * Unset at construction, so hasNext and next throw NullPointerException until it is assigned.
     */
    public Iterator delegate;

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public Object next() {
        return delegate.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
