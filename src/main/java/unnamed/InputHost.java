package unnamed;

/** The view that hosts text input for the key manager (an {@link InputView}). */
public interface InputHost {
}
