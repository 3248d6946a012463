// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.request.model.fields.cell.b, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.request.model.fields.cell;

import com.autonavi.aps.protocol.aps.request.model.fields.IntSlots;

/** The GSM serving cell: a mcc, b mnc, c lac, d cid, e age; the signal byte. */
public class b extends IntSlots {
}
