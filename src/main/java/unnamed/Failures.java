/*
 * Each method throws at once and never returns, so a call works as a guard. invalidInput and
 * argumentError both throw IllegalArgumentException, and stateError throws IllegalStateException.
 */
package unnamed;

/**
 * Failure throwers (Kotlin's error and require): every call throws.
 */
public final class Failures {
    public static void stateError(String message) {
        throw new IllegalStateException(message);
    }

    public static void invalidInput(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void argumentError(String message) {
        throw new IllegalArgumentException(message);
    }

    /** A null element where none may be: throws NullPointerException with the message. */
    public static void raise(String message) {
        throw new NullPointerException(message);
    }
}
