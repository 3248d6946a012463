/*
 * Insets level for platform insets that carry no cutout: consuming the cutout returns the host
 * insets unchanged and the cutout query gives null, so callers have to handle a missing cutout.
 */
package unnamed;

import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

/**
 * Insets level below the cutout level (the role of androidx's WindowInsetsCompat Impl21): the
 * platform insets know no cutout, so there is none to give or consume.
 */
public class ConsumableInsetsImpl extends PlatformInsetsImpl {
    public ConsumableInsetsImpl(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }

    public WindowInsetsCompat consumeDisplayCutout() {
        return host;
    }

    public CutoutWrapper getDisplayCutout() {
        return null;
    }
}
