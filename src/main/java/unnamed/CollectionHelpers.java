/*
 * Static helpers over Iterable that pick a path by runtime type: a Collection is asked for
 * contains and size directly, a List is read by index, and other iterables are walked. Copies go
 * through copyInto, and toList and take pass their result on to Lists.compactList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.Function;

/**
 * Collection helpers (Kotlin's CollectionsKt).
 */
public final class CollectionHelpers {
    public static boolean containsElement(Iterable source, Object element) {
        // Delegates so that the collection's own lookup and equality apply; for example, a HashSet
        // answers without a walk.
        if (source instanceof Collection) {
            return ((Collection) source).contains(element);
        }
        for (Object item : source) {
            // Other iterables compare each item through Equality.areSame and stop at the first
            // match.
            if (Equality.areSame(item, element)) {
                return true;
            }
        }
        return false;
    }

    /** A read-only copy: the shared empty list, a singleton or a new list. */
    public static List toList(Iterable source) {
        ArrayList copy = new ArrayList<>();
        copyInto(source, copy);
        return Lists.compactList(copy);
    }

    /** The first count elements. */
    public static List take(Iterable source, int count) {
        // Zero is allowed and gives an empty list.
        if (count < 0) {
            throw new IllegalArgumentException("Requested element count " + count + " is less than zero.");
        }
        ArrayList taken = new ArrayList<>();
        for (Object item : source) {
            // The check comes before the add, so at most count items are kept. For example, count
            // 2 over [a, b, c] keeps a and b, then stops when c comes up.
            if (taken.size() == count) {
                break;
            }
            taken.add(item);
        }
        return Lists.compactList(taken);
    }

    /** Adds every element to the destination and returns it. */
    public static <C extends Collection> C copyInto(Iterable source, C destination) {
        for (Object item : source) {
            destination.add(item);
        }
        return destination;
    }

    /** An insertion-ordered mutable copy. */
    public static Set toMutableSet(Iterable source) {
        return copyInto(source, new LinkedHashSet<>());
    }

    public static Object firstElement(Iterable source) {
        // Lists are read by index. The two messages differ, so an empty list can be told apart
        // from an empty iterable.
        if (source instanceof List) {
            List list = (List) source;
            if (list.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            return list.get(0);
        }
        Iterator iterator = source.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException("Collection is empty.");
        }
        return iterator.next();
    }

    /** The size of a collection, or 10 for other iterables (a capacity for a copy). */
    public static int sizeOf(Iterable source) {
        // The 10 is only a sizing guess for iterables whose length is unknown, not a count.
        return source instanceof Collection ? ((Collection) source).size() : 10;
    }

    /**
     * Appends prefix, the elements (mapped by transform when given) with the separator between
     * them, and postfix. With no limit given, truncated is never used.
     */
    public static StringBuilder joinTo(Iterable source, StringBuilder builder, String separator, String prefix,
            String postfix, String truncated, Function transform) {
        builder.append(prefix);
        int count = 0;
        for (Object item : source) {
            // The separator goes before every item except the first, so [1, 2, 3] with ", "
            // between them gives 1, 2, 3.
            if (++count > 1) {
                builder.append(separator);
            }
            // Without a transform the item itself is appended through
            // StringBuilder.append(Object), which writes "null" for a null item.
            builder.append(transform != null ? transform.apply(item) : item);
        }
        return builder.append(postfix);
    }
}
