// Stand-in for the AMap SDK's JNI bridge com.autonavi.jni.location.security.NativeCore. Its native
// library cannot be had, so every method is declared native with no library behind it: each call
// throws UnsatisfiedLinkError, as on a device without the library, and the callers' Java fallbacks run.
package com.autonavi.jni.location.security;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import java.util.List;

/** Native security and GNSS algorithm entry points (no library is loaded). */
public final class NativeCore {

    public static native void inset_iod_2_hmm(long time, int scene, int confidence);

    public static native long encMac(String mac);

    public static native int initIod(String modelDir, double[] config);

    public static native void sendChipGps(long time, long elapsedNanos, double latitude, double longitude, double altitude, float speed, float bearing, float accuracy);

    public static native byte[] xxt(byte[] bytes, int param);

    public static native void getIod(List satellites, long time, int[] out, boolean controlScene);

    public static native void getIodByRgm(List satellites, AmapGnssClock clock, long time, double latitude, double longitude, double altitude, int[] out, boolean controlScene);

    public static native int setupRTKnav(String path);
}
