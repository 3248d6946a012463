// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.request.model.fields.context.b, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.request.model.fields.context;

/** The context bytes. */
public class b {
    public byte[] bytes;

    public void a(byte[] bytes) {
        this.bytes = bytes;
    }
}
