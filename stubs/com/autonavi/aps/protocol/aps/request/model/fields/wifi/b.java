// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.request.model.fields.wifi.b, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.request.model.fields.wifi;

/** The connected Wi-Fi: MAC, signal, SSID, age in s, Wi-Fi switched on, cell state. */
public class b {
    public a mac;
    public byte rssi;
    public String ssid;
    public int age;
    public boolean wifiEnabled;
    public short cellState;

    public void a(a mac) {
        this.mac = mac;
    }

    public void a(byte rssi) {
        this.rssi = rssi;
    }

    public void a(String ssid) {
        this.ssid = ssid;
    }

    public void a(int age) {
        this.age = age;
    }

    public void a(boolean wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }

    public void a(short cellState) {
        this.cellState = cellState;
    }
}
