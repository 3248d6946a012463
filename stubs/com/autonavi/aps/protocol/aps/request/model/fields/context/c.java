// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.request.model.fields.context.c, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.request.model.fields.context;

/** The log bytes. */
public class c {
    public byte[] bytes;

    public void a(byte[] bytes) {
        this.bytes = bytes;
    }
}
