// Stand-in for the AMap network-location (APS) protocol's version enum
// (com.autonavi.aps.protocol.aps.common.enums.Version), written from LocationRequestHandler's call.
package com.autonavi.aps.protocol.aps.common.enums;

/** A protocol version, named by its text ("5.9"). */
public enum Version {
    V5_9("5.9");

    public final String text;

    Version(String text) {
        this.text = text;
    }

    /** The version with this text; IllegalArgumentException for an unknown one. */
    public static Version fromString(String text) {
        for (Version v : values()) {
            if (v.text.equals(text)) {
                return v;
            }
        }
        throw new IllegalArgumentException("unknown APS version " + text);
    }
}
