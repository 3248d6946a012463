// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.request.model.fields.IntSlots, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.request.model.fields;

/** Int slots set by the one-letter setters a..h, plus the registered flag, signal byte and long id. */
public class IntSlots {
    public final int[] v = new int[8];
    public boolean registered;
    public byte signal;
    public long id;

    public void a(boolean registered) {
        this.registered = registered;
    }

    public void a(byte signal) {
        this.signal = signal;
    }

    public void a(long id) {
        this.id = id;
    }

    public void a(int x) {
        v[0] = x;
    }

    public void b(int x) {
        v[1] = x;
    }

    public void c(int x) {
        v[2] = x;
    }

    public void d(int x) {
        v[3] = x;
    }

    public void e(int x) {
        v[4] = x;
    }

    public void f(int x) {
        v[5] = x;
    }

    public void g(int x) {
        v[6] = x;
    }

    public void h(int x) {
        v[7] = x;
    }
}
