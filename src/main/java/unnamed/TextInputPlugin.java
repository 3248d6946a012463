package unnamed;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/** The Flutter text input plugin's state the key manager reads. */
public final class TextInputPlugin {
    /** The input method manager. */
    public InputMethodManager inputMethodManager;
    /** The current input connection, or null. */
    public InputConnection inputConnection;
}
