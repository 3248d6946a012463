// Stands in for the AMap network-location server, which is not rebuilt: a small HTTP server on
// 127.0.0.1 that keeps each request body and answers with it.
package com.autonavi.aps.amapapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Local location server: every request body is kept in received and sent back with status 200. */
public final class ApsServer {
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public ApsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            received.add(new String(body, StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            exchange.close();
        });
        server.start();
    }

    /** The URL to put into the location-server setting ("amap.aps.url"). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/aps";
    }

    public void stop() {
        server.stop(0);
    }
}
