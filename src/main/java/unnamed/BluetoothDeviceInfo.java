/*
 * Holds a serializable snapshot of one Bluetooth device: its name, mac value, bond and connection
 * flags, type codes, rssi, and two creation timestamps taken from different clocks.
 */
package unnamed;

import android.os.SystemClock;

import java.io.Serializable;

/**
 * Serializable device snapshot. Both timestamps stay 0 unless AppContextHolder.clock was
 * set when the object was built.
 */
public class BluetoothDeviceInfo implements Serializable {
    public String name;
    public long mac;
    public boolean bonded;
    public boolean connected;
    public int type;
    /**
     * Starts at 127 instead of 0 and stays 127 until something assigns a reading.
     */
    public int rssi = 127;
    public int mainDeviceType;
    public int subDeviceType;
    //系统utc时间
    public long systemUtcTime;
    //系统时间戳
    public long systemTickTime;

    /**
     * systemUtcTime follows the wall clock, which can be changed. systemTickTime counts
     * milliseconds since boot, including sleep, so it never jumps backwards.
     */
    public BluetoothDeviceInfo() {
        if (AppContextHolder.clock != null) {
            this.systemUtcTime = System.currentTimeMillis();
            this.systemTickTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public String toString() {
        // Prints all ten fields in declaration order.
        return "AmapBluetoothDevice{" +
                "name=" + name +
                ", mac=" + mac +
                ", bonded=" + bonded +
                ", connected=" + connected +
                ", type=" + type +
                ", rssi=" + rssi +
                ", mainDeviceType=" + mainDeviceType +
                ", subDeviceType=" + subDeviceType +
                ", systemUtcTime=" + systemUtcTime +
                ", systemTickTime=" + systemTickTime +
                '}';
    }
}
