/*
 * Holds the application context, plus a ContextHelper and an engine that stay null until assigned
 * from outside.
 */
package unnamed;

import android.content.Context;

import com.autonavi.aps.amapapi.Aps;

/**
 * The location core's controller: its core thread gives it a ContextHelper and the engine.
 */
public final class ApsController {
    public final Context context;
    public ContextHelper contextHelper;
    public Aps aps;

    public ApsController(Context context) {
        this.context = context;
    }
}
