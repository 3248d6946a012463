// Stand-in for the AMap network-location (APS) protocol's reply decode request
// (com.autonavi.aps.protocol.aps.response.model.b.a), written from LocationRequestHandler's calls:
// the version, the format and the body of one reply, and the JSON text its decoder made of it.
package com.autonavi.aps.protocol.aps.response.model.b;

import com.autonavi.aps.protocol.aps.common.enums.Version;

/** One reply to decode: a(Version), b().a(format), a(body); e() gives the decoded JSON. */
public final class a {
    public Version version;
    public String format;
    public byte[] body;
    public String json;

    public void a(Version version) {
        this.version = version;
    }

    /** The header part of the request (this object), where the format is set. */
    public a b() {
        return this;
    }

    public void a(String format) {
        this.format = format;
    }

    public void a(byte[] body) {
        this.body = body;
    }

    /** The decoded reply as JSON text; null before decoding. */
    public String e() {
        return json;
    }
}
