/*
 * Wraps Collections.singletonList, so the list is immutable and add or set throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * One-element lists (Kotlin's listOf(element)).
 */
public abstract class SingletonLists {
    public static <T> List<T> singletonList(T element) {
        return Collections.singletonList(element);
    }
}
