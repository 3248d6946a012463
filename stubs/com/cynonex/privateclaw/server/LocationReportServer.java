// Stand-in for the app's own server (the session's origin), which is not rebuilt: it receives the
// location service's context reports, POST <origin>/location-context with the JSON body
// {"owner", "context"} and "Authorization: Bearer <token>", on 127.0.0.1.
package com.cynonex.privateclaw.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A tiny HTTP server that keeps each report it accepts. */
public final class LocationReportServer {
    /** One accepted report: the bearer token and the JSON body. */
    public static final class Report {
        public final String token;
        public final JSONObject body;

        Report(String token, JSONObject body) {
            this.token = token;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final LinkedBlockingQueue<Report> reports = new LinkedBlockingQueue<>();

    /** Listens on a free port of 127.0.0.1. */
    public LocationReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/location-context", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status;
                try (InputStream in = exchange.getRequestBody()) {
                    String auth = exchange.getRequestHeaders().getFirst("Authorization");
                    if (!"POST".equals(exchange.getRequestMethod()) || auth == null || !auth.startsWith("Bearer ")) {
                        status = auth == null ? 401 : 405;
                    } else {
                        JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        reports.add(new Report(auth.substring(7), json));
                        status = 204;
                    }
                } catch (Exception e) {
                    status = 400;
                }
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            }
        });
        server.start();
    }

    /** The origin to store in the location session, e.g. http://127.0.0.1:41234. */
    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The next report, or null when none comes within the time. */
    public Report awaitReport(long millis) throws InterruptedException {
        return reports.poll(millis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        server.stop(0);
    }
}
