// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.request.model.fields.wifi.NbWifis, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.request.model.fields.wifi;

import java.util.ArrayList;

/** The neighbouring Wi-Fi list and the scan's age in s. */
public class NbWifis {
    public final ArrayList<a> items = new ArrayList<>();
    public int macsAge;

    public void add(a item) {
        items.add(item);
    }

    public void setMacsAge(int age) {
        this.macsAge = age;
    }

    /** One Wi-Fi: MAC, age in s, frequency, signal, SSID. */
    public static class a {
        public com.autonavi.aps.protocol.aps.request.model.fields.wifi.a mac;
        public int age;
        public short frequency;
        public byte rssi;
        public String ssid;

        public void a(com.autonavi.aps.protocol.aps.request.model.fields.wifi.a mac) {
            this.mac = mac;
        }

        public void a(int age) {
            this.age = age;
        }

        public void a(short frequency) {
            this.frequency = frequency;
        }

        public void a(byte rssi) {
            this.rssi = rssi;
        }

        public void a(String ssid) {
            this.ssid = ssid;
        }
    }
}
