// Stand-in for the app's update and log server: a small HTTP server on loopback, used as the JVM's
// HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=getPort()) so the app's fixed URLs reach it.
package com.ralvatia.tz.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers, by the request URI's path (proxied requests carry absolute URIs):
 * POST .../proxyUpdate.do: the version check (form field ver_value against the held version);
 * GET ....apk: the APK bytes; any other POST (a posted log): "ok".
 * CheckVersionHttp reads status (int), oldIsOK (int, 0 = the old version is OK) and update_url.
 */
public class UpdateServer {

    /** Where an offered update is said to be. */
    public static final String APK_URL_PREFIX = "http://update.example/AppServer/update/app/wifitz-";

    private final int requestedPort;
    private final int versionCode;
    private final byte[] apk;
    private HttpServer server;

    /**
     * @param port loopback port to bind, 0 for any free one
     * @param versionCode the version this server offers
     * @param apk the bytes served as the APK
     */
    public UpdateServer(int port, int versionCode, byte[] apk) {
        this.requestedPort = port;
        this.versionCode = versionCode;
        this.apk = apk == null ? new byte[0] : apk;
    }

    /** Starts serving on 127.0.0.1; returns the port. */
    public synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
            server.createContext("/", this::handle);
            server.start();
        }
        return getPort();
    }

    /** Stops serving. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The bound port, or -1 when not started. */
    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path == null) {
                path = "";
            }
            if ("POST".equalsIgnoreCase(method) && path.endsWith("proxyUpdate.do")) {
                Map<String, String> form = readForm(ex);
                int clientVersion;
                try {
                    clientVersion = Integer.parseInt(form.getOrDefault("ver_value", "0").trim());
                } catch (NumberFormatException e) {
                    clientVersion = 0;
                }
                String json = versionCode > clientVersion
                        ? "{\"status\":0,\"oldIsOK\":1,\"update_url\":\"" + APK_URL_PREFIX + versionCode + ".apk\"}"
                        : "{\"status\":0,\"oldIsOK\":0}";
                send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equalsIgnoreCase(method) && path.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if ("POST".equalsIgnoreCase(method)) {
                send(ex, 200, "text/plain; charset=UTF-8", "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
