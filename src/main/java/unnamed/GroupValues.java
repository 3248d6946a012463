/*
 * A live list view over the match's matcher: nothing is copied, so the values follow the matcher's
 * current match.
 */
package unnamed;

import java.util.AbstractList;

/**
 * The group texts of a match, group 0 first; a group that took no part is "".
 */
public final class GroupValues extends AbstractList<String> {
    public final RegexMatch match;

    public GroupValues(RegexMatch match) {
        this.match = match;
    }

    @Override
    public String get(int index) {
        String group = this.match.matcher.group(index);
        return group != null ? group : "";
    }

    @Override
    public int size() {
        // groupCount leaves out group 0, hence the +1; a pattern with two groups gives size 3.
        return this.match.matcher.groupCount() + 1;
    }
}
