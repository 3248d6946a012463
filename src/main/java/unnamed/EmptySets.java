/*
 * One shared immutable empty set, never modified.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

/**
 * The shared empty read-only set (Kotlin's EmptySet).
 */
public final class EmptySets {
    public static final Set EMPTY = Collections.emptySet();
}
