package unnamed;

import android.view.DisplayCutout;

/**
 * A display cutout as the insets levels give it (the role of androidx's DisplayCutoutCompat, whose
 * DisplayCutout constructor is not public).
 */
public final class CutoutWrapper {
    public CutoutWrapper(DisplayCutout cutout) {
    }
}
