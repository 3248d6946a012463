// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.request.model.fields.InfType, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.request.model.fields;

/** The network interface type. */
public final class InfType {
    public final byte value;

    private InfType(byte value) {
        this.value = value;
    }

    public static InfType fromByte(byte value) {
        return new InfType(value);
    }
}
