// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.request.model.fields.bluetooth.Bluetooths, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.request.model.fields.bluetooth;

import com.autonavi.aps.protocol.aps.request.model.fields.IntSlots;

import java.util.ArrayList;

/** The Bluetooth (iBeacon) list. */
public class Bluetooths {
    public final ArrayList<a> items = new ArrayList<>();

    public void add(a item) {
        items.add(item);
    }

    /**
     * One device: name, UUID, distance and MAC; slots a type, b tx power, c age in s, e
     * connectable, f major, g minor; the signal byte.
     */
    public static class a extends IntSlots {
        public String name;
        public String uuid;
        public double distance;
        public com.autonavi.aps.protocol.aps.request.model.fields.wifi.a mac;

        public void a(String name) {
            this.name = name;
        }

        public void b(String uuid) {
            this.uuid = uuid;
        }

        public void d(double distance) {
            this.distance = distance;
        }

        public void a(com.autonavi.aps.protocol.aps.request.model.fields.wifi.a mac) {
            this.mac = mac;
        }
    }
}
