/*
 * Reads feature-flag values from FeatureFlags.store: getIntArrays parses comma-separated dash
 * ranges into rows of ints, and getInt reads a plain integer.
 */
package unnamed;

/** Timing settings read from the cloud feature flags. */
public final class TimeConfig {
    /**
     * A "a-b,c-d" flag as {{a,b},{c,d}}; null when the flag is unset or malformed.
     */
    public static int[][] getIntArrays(String key) {
        String text = FeatureFlags.store.getString(key, "");
        if (StringUtils.isBlank(text)) {
            return null;
        }
        // Spaces around parts and numbers are trimmed, so "3-5, 7-9" gives {{3,5},{7,9}}.
        String[] parts = text.split(",");
        int[][] result = new int[parts.length][];
        try {
            for (int i = 0; i < parts.length; i++) {
                String[] range = parts[i].trim().split("-");
                // Each row's length follows its part, so "5" gives {5} and "1-2-3" gives {1,2,3};
                // rows need not be pairs.
                result[i] = new int[range.length];
                for (int j = 0; j < range.length; j++) {
                    result[i][j] = Integer.parseInt(range[j].trim());
                }
            }
        } catch (NumberFormatException e) {
            // One unparsable number anywhere, as in "1-x", discards the whole result.
            return null;
        }
        return result;
    }

    /** 0 when unset. */
    public static int getInt(String key) {
        return FeatureFlags.store.getInt(0, key);
    }
}
