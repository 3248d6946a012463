/*
 * Answers questions about which sensors are present by asking SensorManager each time, with no
 * caching. It also acts as the listener: register() subscribes to the sensors that a
 * CompositeFlags mask selects, onSensorChanged stores each event's values in latest, and
 * unregister() drops every subscription and clears those values. The shared instance is used
 * throughout, and isOpen() is true only after at least one event has arrived. Every query returns
 * false while AppContextHolder.context is unset.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's sensors: which kinds are present, and the listener that the sensor flag registry
 * registers for the sensor types of its mask (bit n stands for sensor type n + 1).
 */
public final class SensorInfo implements SensorEventListener {
    public static final SensorInfo instance = new SensorInfo();
    /**
     * These are the ten kinds that getSensorLevel counts; the has* methods check the same types
     * one by one.
     */
    private static final int[] KINDS = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GRAVITY, Sensor.TYPE_LINEAR_ACCELERATION,
            Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_PRESSURE, Sensor.TYPE_LIGHT,
            Sensor.TYPE_STEP_COUNTER, Sensor.TYPE_STEP_DETECTOR};
    /** The latest values per sensor type while registered. */
    public final Map<Integer, float[]> latest = new ConcurrentHashMap<>();

    /**
     * Returns null while AppContextHolder.context is unset. Callers treat that as no sensors, and
     * register() then fails.
     */
    private SensorManager manager() {
        Context context = AppContextHolder.context;
        return context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * getDefaultSensor returns null when the device has no sensor of that type.
     */
    private boolean has(int type) {
        SensorManager manager = manager();
        return manager != null && manager.getDefaultSensor(type) != null;
    }

    /** The number of the ten sensor kinds this device has. */
    public int getSensorLevel() {
        // Example: a device with an accelerometer, a gyroscope and a light sensor, and none of the
        // other seven kinds, gives 3.
        int level = 0;
        for (int kind : KINDS) {
            level += has(kind) ? 1 : 0;
        }
        return level;
    }

    public boolean hasAccelerometer() {
        return has(Sensor.TYPE_ACCELEROMETER);
    }

    public boolean hasGyroscope() {
        return has(Sensor.TYPE_GYROSCOPE);
    }

    public boolean hasMagnetometer() {
        return has(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public boolean hasGravity() {
        return has(Sensor.TYPE_GRAVITY);
    }

    public boolean hasLinearAcceleration() {
        return has(Sensor.TYPE_LINEAR_ACCELERATION);
    }

    public boolean hasRotationVector() {
        return has(Sensor.TYPE_ROTATION_VECTOR);
    }

    public boolean hasPressure() {
        return has(Sensor.TYPE_PRESSURE);
    }

    public boolean hasLight() {
        return has(Sensor.TYPE_LIGHT);
    }

    public boolean hasStepCounter() {
        return has(Sensor.TYPE_STEP_COUNTER);
    }

    public boolean hasStepDetector() {
        return has(Sensor.TYPE_STEP_DETECTOR);
    }

    /** Listens to the present sensors named by the mask; true when at least one was registered. */
    public boolean register(CompositeFlags flags, Handler handler) {
        SensorManager manager = manager();
        if (manager == null) {
            return false;
        }
        // Dropping earlier registrations first makes a second call replace the old sensor set
        // rather than add to it.
        manager.unregisterListener(this);
        boolean any = false;
        long mask = flags.getMask();
        // Bits 0 to 62 map to sensor types 1 to 63, and bit 63 is never checked. Example: mask 3
        // sets bits 0 and 1, which selects type 1 (accelerometer) and type 2 (magnetic field).
        for (int bit = 0; bit < 63; bit++) {
            Sensor sensor = (mask & (1L << bit)) == 0 ? null : manager.getDefaultSensor(bit + 1);
            if (sensor != null) {
                // Events come at the game rate on the handler's looper. OR-ing keeps the result
                // true when one registration succeeds and another fails.
                any |= manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME, handler);
            }
        }
        return any;
    }

    /**
     * Removes every registration of this listener, whatever the mask. Clearing latest makes
     * isOpen() false again.
     */
    public void unregister(CompositeFlags flags) {
        SensorManager manager = manager();
        if (manager != null) {
            manager.unregisterListener(this);
        }
        latest.clear();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The values array is copied because the framework can reuse an event's array for later
        // events. A newer event of the same type overwrites the older entry.
        latest.put(event.sensor.getType(), event.values.clone());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** True while registered sensors are delivering values. */
    public boolean isOpen() {
        // Still false after a successful register() until the first event arrives, and false again
        // after unregister().
        return !latest.isEmpty();
    }

    /** Accelerometer, gyroscope and magnetometer all present: the full motion set. */
    public boolean isFullMode() {
        return hasAccelerometer() && hasGyroscope() && hasMagnetometer();
    }

    /** An accelerometer without the rest of the full motion set. */
    public boolean isPartialMode() {
        // Example: an accelerometer and a gyroscope without a magnetometer count as partial mode;
        // an accelerometer alone also does.
        return hasAccelerometer() && !isFullMode();
    }

    /** At least one of the ten sensor kinds is present. */
    public boolean isAvailable() {
        // Returns false on devices without any of the ten kinds, and always while the context is
        // unset.
        return getSensorLevel() > 0;
    }
}
