package unnamed;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/** The Flutter text input plugin's state the key manager reads (names as the callers use them). */
public final class TextInputPlugin {
    /** The input method manager. */
    public InputMethodManager b;
    /** The current input connection, or null. */
    public InputConnection j;
}
