/*
 * Keeps one switch set per SDK info object in a static map, created on the first call to of() and
 * returned unchanged after that. Callers set the public flags and the context, then call save() to
 * write the four flags to the private "pref" preferences file.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

/**
 * The SDK's switches (exception report and the gu/iw/iu flags) for one SDK info object; save()
 * keeps them in the "pref" preferences.
 */
public final class SdkInfoConfig {
    /**
     * Keys are matched by their equals and hashCode. The map is only read and written inside the
     * synchronized of(), so two threads asking for the same key get the same config.
     */
    private static final HashMap<Object, SdkInfoConfig> configs = new HashMap<>();

    /**
     * save() reads this context, so it must be set before save() is called.
     */
    public Context context;
    public boolean exceptionEnabled;
    public boolean guEnabled;
    public boolean iwEnabled;
    public boolean iuEnabled;
    public Object extra;

    /** The config of this SDK info, made on first use. */
    public static synchronized SdkInfoConfig of(Object sdkInfo) {
        SdkInfoConfig config = configs.get(sdkInfo);
        if (config == null) {
            config = new SdkInfoConfig();
            configs.put(sdkInfo, config);
        }
        return config;
    }

    public void load() {
    }

    public void save() {
        // apply() writes in the background without reporting failure. The gu flag is stored under
        // the key "igu", not "gu".
        context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putBoolean("exception", exceptionEnabled)
                .putBoolean("igu", guEnabled)
                .putBoolean("iw", iwEnabled)
                .putBoolean("iu", iuEnabled)
                .apply();
    }
}
