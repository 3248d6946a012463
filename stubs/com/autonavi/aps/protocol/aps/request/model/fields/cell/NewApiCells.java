// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.request.model.fields.cell.NewApiCells, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.request.model.fields.cell;

import com.autonavi.aps.protocol.aps.request.model.fields.IntSlots;

import java.util.ArrayList;

/** The cells read through the new API. */
public class NewApiCells {
    public final ArrayList<Object> items = new ArrayList<>();

    public void add(Object item) {
        items.add(item);
    }

    /** A CDMA cell. */
    public static class b extends IntSlots {
    }

    /** A GSM cell. */
    public static class c extends IntSlots {
    }

    /** A LTE cell. */
    public static class d extends IntSlots {
    }

    /** A NR cell. */
    public static class e extends IntSlots {
    }

    /** A WCDMA cell. */
    public static class f extends IntSlots {
    }
}
