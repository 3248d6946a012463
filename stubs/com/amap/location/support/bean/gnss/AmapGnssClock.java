// Stand-in for the AMap location SDK's GNSS clock bean (com.amap.location.support.bean.gnss.AmapGnssClock),
// written from its callers: a clock reading with a bit set of the fields that are present.
package com.amap.location.support.bean.gnss;

/** A GNSS receiver clock reading. */
public class AmapGnssClock {

    /** Bit set of the fields present (e.g. 4 full bias, 8 bias). */
    public int flags;

    /** Whether the field with this flag bit is present. */
    public boolean a(int flag) {
        return (this.flags & flag) == flag;
    }
}
