/*
 * Wraps a Matcher, while groupValues stays null until something assigns it.
 */
package unnamed;

import java.util.regex.Matcher;

/**
 * One regex match over an input (Kotlin's MatcherMatchResult); groupValues is filled on first use.
 */
public final class RegexMatch {
    public final Matcher matcher;
    public Object groupValues;

    /**
     * input is accepted but not kept; only the matcher is stored.
     */
    public RegexMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
    }
}
