// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.request.model.fields.b, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.request.model.fields;

/** Request flags a..d. */
public class b {
    public final boolean[] flags = new boolean[4];

    public void a(boolean x) {
        flags[0] = x;
    }

    public void b(boolean x) {
        flags[1] = x;
    }

    public void c(boolean x) {
        flags[2] = x;
    }

    public void d(boolean x) {
        flags[3] = x;
    }
}
