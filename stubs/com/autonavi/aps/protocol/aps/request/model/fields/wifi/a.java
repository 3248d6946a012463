// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.request.model.fields.wifi.a, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.request.model.fields.wifi;

/** A MAC address as text. */
public class a {
    public String mac;

    public a() {
    }

    public a(String mac) {
        this.mac = mac;
    }

    public void a(String mac) {
        this.mac = mac;
    }
}
