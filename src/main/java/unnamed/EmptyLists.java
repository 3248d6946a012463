/*
 * One shared immutable empty list; adding to it throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * The shared empty read-only list (Kotlin's EmptyList).
 */
public final class EmptyLists {
    public static final List EMPTY = Collections.emptyList();
}
