// Stand-in for the AMap network-location (APS) protocol model class com.autonavi.aps.protocol.aps.request.model.a.a, written from
// RequestDataBuilder: it keeps what is set so that a caller can read it back.
package com.autonavi.aps.protocol.aps.request.model.a;

import com.autonavi.aps.protocol.aps.request.model.fields.GpsMocking;
import com.autonavi.aps.protocol.aps.request.model.fields.GpsType;
import com.autonavi.aps.protocol.aps.request.model.fields.HisLocCtxs;
import com.autonavi.aps.protocol.aps.request.model.fields.InfType;
import com.autonavi.aps.protocol.aps.request.model.fields.bluetooth.Bluetooths;
import com.autonavi.aps.protocol.aps.request.model.fields.cell.HistoryCells;
import com.autonavi.aps.protocol.aps.request.model.fields.cell.NewApiCells;
import com.autonavi.aps.protocol.aps.request.model.fields.context.TrackPoints;
import com.autonavi.aps.protocol.aps.request.model.fields.wifi.NbWifis;

/** A network-location request. */
public class a {
    /** Text fields by setter letter: text['n' - 'a'] is what n(String) set. */
    public final String[] text = new String[19];
    public GpsType gpsType;
    public GpsMocking gpsMocking;
    public com.autonavi.aps.protocol.aps.request.model.fields.b flags;
    public com.autonavi.aps.protocol.aps.request.model.fields.wifi.a mac;
    public com.autonavi.aps.protocol.aps.request.model.fields.wifi.b connectedWifi;
    public InfType infType;
    public com.autonavi.aps.protocol.aps.request.model.fields.context.b context;
    public com.autonavi.aps.protocol.aps.request.model.fields.context.c log;
    public byte[] extra;
    public Bluetooths bluetooths;
    public TrackPoints trackPoints;
    public NbWifis wifis;
    public HisLocCtxs hisLocCtxs;
    public com.autonavi.aps.protocol.aps.request.model.fields.cell.a cdmaCell;
    public com.autonavi.aps.protocol.aps.request.model.fields.cell.b gsmCell;
    public NewApiCells cells;
    public HistoryCells historyCells;
    /** Longitude and latitude of the last fix. */
    public double longitude;
    public double latitude;
    /** Accuracy, speed, bearing and altitude of the last fix. */
    public short accuracy;
    public short speed;
    public short bearing;
    public short altitude;

    public void a(String x) {
        text[0] = x;
    }

    public void b(String x) {
        text[1] = x;
    }

    public void c(String x) {
        text[2] = x;
    }

    public void d(String x) {
        text[3] = x;
    }

    public void e(String x) {
        text[4] = x;
    }

    public void f(String x) {
        text[5] = x;
    }

    public void g(String x) {
        text[6] = x;
    }

    public void h(String x) {
        text[7] = x;
    }

    public void i(String x) {
        text[8] = x;
    }

    public void j(String x) {
        text[9] = x;
    }

    public void k(String x) {
        text[10] = x;
    }

    public void l(String x) {
        text[11] = x;
    }

    public void m(String x) {
        text[12] = x;
    }

    public void n(String x) {
        text[13] = x;
    }

    public void o(String x) {
        text[14] = x;
    }

    public void p(String x) {
        text[15] = x;
    }

    public void q(String x) {
        text[16] = x;
    }

    public void r(String x) {
        text[17] = x;
    }

    public void s(String x) {
        text[18] = x;
    }

    public void a(double x) {
        longitude = x;
    }

    public void b(double x) {
        latitude = x;
    }

    public void a(short x) {
        accuracy = x;
    }

    public void b(short x) {
        speed = x;
    }

    public void c(short x) {
        bearing = x;
    }

    public void d(short x) {
        altitude = x;
    }

    public void a(GpsType x) {
        gpsType = x;
    }

    public void a(GpsMocking x) {
        gpsMocking = x;
    }

    public void a(com.autonavi.aps.protocol.aps.request.model.fields.b x) {
        flags = x;
    }

    public void a(com.autonavi.aps.protocol.aps.request.model.fields.wifi.a x) {
        mac = x;
    }

    public void a(com.autonavi.aps.protocol.aps.request.model.fields.wifi.b x) {
        connectedWifi = x;
    }

    public void a(InfType x) {
        infType = x;
    }

    public void a(com.autonavi.aps.protocol.aps.request.model.fields.context.b x) {
        context = x;
    }

    public void a(com.autonavi.aps.protocol.aps.request.model.fields.context.c x) {
        log = x;
    }

    public void a(byte[] x) {
        extra = x;
    }

    public void a(Bluetooths x) {
        bluetooths = x;
    }

    public void a(TrackPoints x) {
        trackPoints = x;
    }

    public void a(NbWifis x) {
        wifis = x;
    }

    public void a(HisLocCtxs x) {
        hisLocCtxs = x;
    }

    public void a(com.autonavi.aps.protocol.aps.request.model.fields.cell.a x) {
        cdmaCell = x;
    }

    public void a(com.autonavi.aps.protocol.aps.request.model.fields.cell.b x) {
        gsmCell = x;
    }

    public void a(NewApiCells x) {
        cells = x;
    }

    public void a(HistoryCells x) {
        historyCells = x;
    }
}
