// Stands in for the AMap network-location server, which is not rebuilt: a small HTTP server on
// 127.0.0.1 that keeps each request body and answers, as JSON, the position of the Wi-Fi access
// points and cells in the request that it was given positions for, or no location.
package com.autonavi.aps.amapapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Local location server. Every request body (form fields) is kept in received; the reply is the
 * mean of the positions of the field values it knows (a Wi-Fi MAC or a cell id), as
 * {"lat":..,"lon":..}, or {} when it knows none of them.
 */
public final class ApsServer {
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /** Known positions, {lat, lon}, by Wi-Fi MAC or cell id. */
    private final Map<String, double[]> positions;
    private final HttpServer server;

    public ApsServer(Map<String, double[]> positions) throws IOException {
        this.positions = new HashMap<>(positions);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String form;
                try (InputStream in = exchange.getRequestBody()) {
                    form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                received.add(form);
                byte[] reply = locate(form).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
                exchange.close();
            }
        });
        server.start();
    }

    /** The reply to one form body. */
    private String locate(String form) {
        double lat = 0;
        double lon = 0;
        int known = 0;
        for (String field : form.split("&")) {
            int eq = field.indexOf('=');
            if (eq < 0) {
                continue;
            }
            double[] position = positions.get(URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
            if (position != null) {
                lat += position[0];
                lon += position[1];
                known++;
            }
        }
        if (known == 0) {
            return "{}";
        }
        return "{\"lat\":" + lat / known + ",\"lon\":" + lon / known + "}";
    }

    /** The URL to put into the location-server setting ("amap.aps.url"). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/aps";
    }

    public void stop() {
        server.stop(0);
    }
}
