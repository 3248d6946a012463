package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Lists extends AppHolder {

    public Lists() {
    }

    public static List listOf(Object... elements) {
        if (elements.length > 0) {
            // Fixed-size view backed by the varargs array; add and remove throw
            // UnsupportedOperationException.
            List list = Arrays.<Object>asList(elements);
            return list;
        } else {
            return EmptyLists.empty;
        }
    }

    public static final List compactList(ArrayList<?> list) {
        int size = list.size();
        if (size != 0) {
            // No elements give the shared empty list, one gives a singleton, and more return the
            // same list instance.
            return (List) (size != 1 ? list : AppHolder.singletonList(list.get(0)));
        } else {
            return EmptyLists.empty;
        }
    }
}
