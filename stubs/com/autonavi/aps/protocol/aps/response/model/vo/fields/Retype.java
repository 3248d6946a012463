// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.response.model.vo.fields.Retype, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.response.model.vo.fields;

/** The server's result type of a location. */
public final class Retype {
    public final String value;

    private Retype(String value) {
        this.value = value;
    }

    public static Retype fromString(String value) {
        return new Retype(value);
    }
}
