// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.request.model.fields.GpsType, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.request.model.fields;

/** The kind of GPS fix sent with the request. */
public enum GpsType {
    None
}
