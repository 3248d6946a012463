// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.request.model.fields.HisLocCtxs, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.request.model.fields;

import java.util.ArrayList;

/** Past locations with their contexts. */
public class HisLocCtxs {
    public final ArrayList<a> items = new ArrayList<>();

    public void add(a item) {
        items.add(item);
    }

    /** One past location: age in s, latitude, longitude, accuracy, context. */
    public static class a {
        public int age;
        public double latitude;
        public double longitude;
        public int accuracy;
        public a_2 context;

        public void a(int x) {
            age = x;
        }

        public void a(double x) {
            latitude = x;
        }

        public void b(double x) {
            longitude = x;
        }

        public void b(int x) {
            accuracy = x;
        }

        public void a(a_2 x) {
            context = x;
        }

        /** A context: its type, key and value. */
        public static class a_2 {
            public final int type;
            public final String key;
            public final String value;

            public a_2(int type, String key, String value) {
                this.type = type;
                this.key = key;
                this.value = value;
            }
        }
    }
}
