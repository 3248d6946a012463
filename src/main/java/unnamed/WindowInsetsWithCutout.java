/*
 * Wraps platform WindowInsets and adds display-cutout access, turning platform results into compat
 * wrappers.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

import java.util.Objects;

public class WindowInsetsWithCutout extends ConsumableInsetsImpl {
    public WindowInsetsWithCutout(WindowInsetsCompat insetsWrapper, WindowInsets windowInsets) {
        super(insetsWrapper, windowInsets);
    }

    @Override
    public WindowInsetsCompat consumeDisplayCutout() {
        // Consuming produces a new platform insets object, which is wrapped in a fresh compat
        // instance; this object is left as it is.
        return WindowInsetsCompat.toWindowInsetsCompat(this.platformInsets.consumeDisplayCutout());
    }

    @Override
    public CutoutWrapper getDisplayCutout() {
        DisplayCutout displayCutout = this.platformInsets.getDisplayCutout();
        // With no cutout the result is null, not an empty wrapper.
        if (displayCutout == null) {
            return null;
        }
        return new CutoutWrapper(displayCutout);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses instanceof, so a subclass instance can compare equal to this class.
        if (!(obj instanceof WindowInsetsWithCutout)) {
            return false;
        }
        PlatformInsetsImpl other = (WindowInsetsWithCutout) obj;
        // Both the platform insets and the root-view insets must match. hashCode uses only the
        // platform insets, which stays consistent because equal objects share them.
        return Objects.equals(this.platformInsets, other.platformInsets) && Objects.equals(this.rootViewInsets, other.rootViewInsets);
    }

    @Override
    public int hashCode() {
        return this.platformInsets.hashCode();
    }
}
