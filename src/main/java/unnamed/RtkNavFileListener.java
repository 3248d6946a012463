/*
 * Responds to ephemeris file path changes by running native RTK navigation setup. Setup runs only
 * for a new path or when the last result was not 1. The path and result are kept in the shared
 * RtkNavState.
 */
package unnamed;

import com.autonavi.jni.location.security.NativeCore;

import java.util.Objects;

public final class RtkNavFileListener implements FilePathListener {
    public final RtkNavState state;

    public RtkNavFileListener(RtkNavState state) {
        this.state = state;
    }

    @Override
    public final void onFilePathChanged(String filePath, String source) {
        if (StringUtils.isEmpty(filePath)) {
            return;
        }
        // Set up RTK navigation again unless this file is already loaded successfully
        if (!filePath.equals(this.state.filePath) || this.state.rtkNavResult != 1) {
            try {
                Logger.ephemerisSource = source;
                // Throws when iodEngine is null. The outer catch swallows that, so rtkNavResult
                // keeps its old value while filePath below is still updated.
                Objects.requireNonNull(AppContextHolder.iodEngine);
                int setupResult;
                try {
                    setupResult = NativeCore.setupRTKnav(filePath);
                } catch (Throwable t) {
                    Logger.error("a", t);
                    // Recording 0 means a later call with the same path retries setup.
                    setupResult = 0;
                }
                this.state.rtkNavResult = setupResult;
            } catch (Throwable t) {
                // ignored
            }
        }
        this.state.filePath = filePath;
        Logger.info("gnssalgo", " Ephemeris filePath:" + filePath + ", " + source + ", rtkNavOk :" + this.state.rtkNavResult);
    }
}
