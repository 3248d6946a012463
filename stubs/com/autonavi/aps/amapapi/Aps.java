// Stand-in for the AMap location SDK's positioning engine (com.autonavi.aps.amapapi.Aps), written from
// its callers: the core thread creates one engine, online or offline.
package com.autonavi.aps.amapapi;

/** The core's positioning engine. */
public final class Aps {
    /** True when the engine locates from offline data only. */
    public final boolean offline;

    public Aps(boolean offline) {
        this.offline = offline;
    }
}
