/*
 * Holds the default state value, zero, as a shared constant.
 */
package unnamed;

public abstract class Constants {
    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }
}
