/*
 * Static list helpers that return the shared EmptyLists.EMPTY instead of a new list when there are
 * no elements.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Lists extends SingletonLists {

    public Lists() {
    }

    /**
     * Arrays.asList wraps the varargs array, so the result is fixed-size and backed by that array.
     */
    public static <T> List<T> listOf(T... elements) {
        if (elements.length > 0) {
            return Arrays.asList(elements);
        } else {
            return EmptyLists.EMPTY;
        }
    }

    /**
     * Returns EmptyLists.EMPTY for size 0, a singleton of the element for size 1, and the passed
     * list itself, not a copy, for two or more.
     */
    public static final List compactList(ArrayList<?> list) {
        int size = list.size();
        if (size != 0) {
            return size != 1 ? list : SingletonLists.singletonList(list.get(0));
        } else {
            return EmptyLists.EMPTY;
        }
    }
}
