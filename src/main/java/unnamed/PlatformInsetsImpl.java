/*
 * Holds one insets value in three parts: the compat host that wraps it, the platform WindowInsets
 * given at construction, and the root view's insets.
 */
package unnamed;

import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

/**
 * Insets level that holds the platform WindowInsets (the role of androidx's WindowInsetsCompat
 * Impl20), its host and the root view's insets.
 */
public class PlatformInsetsImpl {
    public final WindowInsetsCompat host;
    public final WindowInsets platformInsets;
    /**
     * The constructor does not set it and it is not final, so it is null until a caller assigns
     * it.
     */
    public WindowInsetsCompat rootViewInsets;

    public PlatformInsetsImpl(WindowInsetsCompat host, WindowInsets platformInsets) {
        this.host = host;
        this.platformInsets = platformInsets;
    }
}
