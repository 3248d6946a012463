// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.request.model.fields.GpsMocking, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.request.model.fields;

/** The mock flag of the last fix. */
public final class GpsMocking {
    public final byte value;

    private GpsMocking(byte value) {
        this.value = value;
    }

    public static GpsMocking fromByte(byte value) {
        return new GpsMocking(value);
    }
}
