// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.request.model.fields.context.TrackPoints, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.request.model.fields.context;

import com.autonavi.aps.protocol.aps.response.model.vo.fields.Retype;

import java.util.ArrayList;

/** The recent track. */
public class TrackPoints {
    public final ArrayList<a> items = new ArrayList<>();

    public void add(a item) {
        items.add(item);
    }

    /** One point: longitude, latitude, accuracy, result type, age in s. */
    public static class a {
        public double longitude;
        public double latitude;
        public short accuracy;
        public Retype retype;
        public short age;

        public void a(double x) {
            longitude = x;
        }

        public void b(double x) {
            latitude = x;
        }

        public void a(short x) {
            accuracy = x;
        }

        public void a(Retype x) {
            retype = x;
        }

        public void b(short x) {
            age = x;
        }
    }
}
