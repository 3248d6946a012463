/*
 * Wraps static native calls from NativeCore for MAC encoding, model initialisation, GPS input,
 * byte transformation and two IOD computations. initialize, sendGps and both compute methods run
 * under the shared LOCK; encodeMac and transformBytes do not. Each native call catches Throwable,
 * logs it, and returns a fallback of 0, -1, null or nothing instead of throwing. An instance's
 * label serves both for toString and as the control-scene value handed to the IOD computations.
 */
package unnamed;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.autonavi.jni.location.security.NativeCore;

import java.util.List;

import org.json.JSONObject;

public final class IodDiscernEngine {
    /**
     * NONE and FULL both have mode 0 and non-null labels. toString prints the label, and
     * isControlScene tests that label rather than loading the config value.
     */
    public static final IodDiscernEngine NONE = new IodDiscernEngine("NONE", 0);
    public static final IodDiscernEngine FULL = new IodDiscernEngine("FULL", 0);
    public static final Object LOCK = new Object();
    public final int mode;
    /**
     * The label is mutable, because isControlScene fills it from config when it is null.
     */
    public String label;

    public IodDiscernEngine(String label, int mode) {
        this.mode = mode;
        this.label = label;
    }

    public static long encodeMac(String mac) {
        try {
            return NativeCore.encMac(mac);
        } catch (Throwable th) {
            Logger.error("a", th);
            return 0;
        }
    }

    public static int initialize(String modelDir, double[] modelSettings) {
        synchronized (LOCK) {
            try {
                return NativeCore.initIod(modelDir, modelSettings);
            } catch (Throwable th) {
                Logger.error("a", th);
                return -1;
            }
        }
    }

    public static void sendGps(long time, long elapsedNanos, double latitude, double longitude, double altitude, float speed, float bearing, float accuracy) {
        synchronized (LOCK) {
            try {
                NativeCore.sendChipGps(time, elapsedNanos, latitude, longitude, altitude, speed, bearing, accuracy);
            } catch (Throwable th) {
                Logger.error("a", th);
            }
        }
    }

    public static byte[] transformBytes(byte[] bytes, int param) {
        try {
            return NativeCore.xxt(bytes, param);
        } catch (Throwable th) {
            Logger.error("a", th);
            return null;
        }
    }

    public boolean isControlScene() {
        try {
            if (label == null) {
                // Reads "controlscene" from the "inout" config JSON, defaulting to "". The value
                // is kept in label, so later calls skip the lookup and toString reflects it.
                label = ConfigStore.INSTANCE.getJson("inout", new JSONObject()).optString("controlscene", "");
            }
            // Any exception during the lookup or the match gives false.
            return IodState.matches(label);
        } catch (Exception unused) {
            return false;
        }
    }

    public void computeIod(List satellites, long time, int[] param) {
        synchronized (LOCK) {
            try {
                // isControlScene is evaluated inside the lock, before the native call.
                NativeCore.getIod(satellites, time, param, isControlScene());
            } catch (Throwable th) {
                Logger.error("a", th);
            }
        }
    }

    public void computeIodByRgm(List satellites, AmapGnssClock clock, long time, double latitude, double longitude, double altitude, int[] param) {
        synchronized (LOCK) {
            try {
                NativeCore.getIodByRgm(satellites, clock, time, latitude, longitude, altitude, param, isControlScene());
            } catch (Throwable th) {
                Logger.error("a", th);
            }
        }
    }

    @Override
    public String toString() {
        // Mode 0 prints the label, mode 2 wraps it in angle brackets, and other modes fall back to
        // Object.toString.
        switch (this.mode) {
            case 0:
                return this.label;
            case 2:
                return "<" + this.label + ">";
            default:
                return super.toString();
        }
    }

    /**
     * Mode 1 with a null label, so the first isControlScene call loads the label from config.
     */
    public IodDiscernEngine() {
        this.mode = 1;
    }
}
