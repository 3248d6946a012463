/*
 * A plain View subclass with a public textInput field, which stays null until assigned.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/** The Flutter view as the key manager sees it: a view with its text input plugin. */
public class InputView extends View implements InputHost {
    public TextInputPlugin textInput;

    public InputView(Context context) {
        super(context);
    }
}
