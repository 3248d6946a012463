package unnamed;

/**
 * Failure throwers (Kotlin's error and require): every call throws.
 */
public final class Failures {
    private Failures() {
    }

    public static void stateError(String message) {
        throw new IllegalStateException(message);
    }

    public static void invalidInput(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void argumentError(String message) {
        throw new IllegalArgumentException(message);
    }
}
