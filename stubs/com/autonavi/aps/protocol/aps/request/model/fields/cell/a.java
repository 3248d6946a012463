// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.request.model.fields.cell.a, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.request.model.fields.cell;

import com.autonavi.aps.protocol.aps.request.model.fields.IntSlots;

/** The CDMA serving cell: a mcc, b sid, c nid, d bid, e lon, f lat, g age; the signal byte. */
public class a extends IntSlots {
}
