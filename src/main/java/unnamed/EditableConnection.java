/*
 * Exposes Flutter's text buffer as the platform input connection and adds cursor moves for arrow
 * keys. Both moves read the current selection, compute a target offset and apply it through
 * setSelection. When shift is held, the old start stays as the anchor.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

/** An input connection over Flutter's editable text, with cursor moves for hardware keys. */
public class EditableConnection extends BaseInputConnection {
    public final SpannableStringBuilder editable;
    public final EditorInfo editorInfo;

    public EditableConnection(View view, EditorInfo editorInfo, SpannableStringBuilder editable) {
        super(view, true);
        this.editorInfo = editorInfo;
        this.editable = editable;
    }

    @Override
    public Editable getEditable() {
        return editable;
    }

    /** One character left or right; with shift the selection is extended. False with no cursor. */
    public boolean moveHorizontally(boolean left, boolean shift) {
        int start = Selection.getSelectionStart(editable);
        int end = Selection.getSelectionEnd(editable);
        if (start < 0 || end < 0) {
            return false;
        }
        // Steps one from the end and clamps to the text, e.g. a cursor at 0 moving left stays at
        // 0.
        int target = Math.max(0, Math.min(editable.length(), end + (left ? -1 : 1)));
        if (!shift && start != end) {
            // Without shift, a non-empty selection collapses to its edge instead of stepping, e.g.
            // selection 1..3 with left gives 1..1.
            target = left ? Math.min(start, end) : Math.max(start, end);
        }
        // With shift the start is kept as the anchor, e.g. 1..3 with shift-left becomes 1..2.
        setSelection(shift ? start : target, target);
        return true;
    }

    /** Up to the start, down to the end of the text (one line); with shift the selection grows. */
    public boolean moveVertically(boolean up, boolean shift) {
        int start = Selection.getSelectionStart(editable);
        int end = Selection.getSelectionEnd(editable);
        if (start < 0 || end < 0) {
            return false;
        }
        // There is no line layout here, so up and down jump to the ends of the text.
        int target = up ? 0 : editable.length();
        setSelection(shift ? start : target, target);
        return true;
    }
}
