// Stand-in for the app's update and log server: a small HTTP server on loopback, behind a Proxy used
// as the JVM's HTTP and HTTPS proxy (http(s).proxyHost=127.0.0.1, http(s).proxyPort=start()) so the
// app's fixed URLs reach it, its https ones with TLS under the certificate in samples/update-server.p12.
package com.ralvatia.tz.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers, by the request URI's path (plain proxied requests carry absolute URIs):
 * POST .../proxyUpdate.do: the version check (form field ver_value against the held version);
 * GET ....apk: the APK bytes; any other POST (a posted log): "ok".
 * CheckVersionHttp reads status (int), oldIsOK (int, 0 = the old version is not OK) and update_url.
 */
public class UpdateServer {

    /** Where an offered update is said to be. */
    public static final String APK_URL_PREFIX = "https://update.example/AppServer/update/app/wifitz-";

    private final int requestedPort;
    private final int versionCode;
    private final byte[] apk;
    private HttpServer server;
    private Proxy proxy;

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

    /** Starts serving on 127.0.0.1; returns the port of its proxy. */
    public synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", this::handle);
            server.start();
            proxy = new Proxy(requestedPort, server.getAddress().getPort());
        }
        return getPort();
    }

    /** Stops serving. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            proxy.close();
        }
    }

    /** The proxy's port, or -1 when not started. */
    public synchronized int getPort() {
        return server == null ? -1 : proxy.getPort();
    }

    /**
     * A loopback proxy for a plain HTTP server: plain requests pass through; a CONNECT tunnel is
     * answered with TLS as update.example, then passes through. It makes this JVM's HTTPS clients
     * trust that certificate, as the phone trusts the real server's.
     */
    public static final class Proxy implements Closeable {
        private static final String KEYSTORE = "stubs/samples/update-server.p12";
        private static final char[] PASSWORD = "stand-in".toCharArray();

        /** Built by the first proxy, which also makes this JVM's HTTPS clients trust it. */
        private static SSLContext shared;

        private final ServerSocket socket;
        private final SSLContext tls;

        public Proxy(int port, int plainPort) throws IOException {
            tls = context();
            socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            daemon(() -> {
                try {
                    while (true) {
                        Socket client = socket.accept();
                        daemon(() -> serve(client, plainPort));
                    }
                } catch (IOException closed) {
                    // close() ends the loop
                }
            });
        }

        private static synchronized SSLContext context() throws IOException {
            if (shared == null) {
                try (InputStream in = new FileInputStream(KEYSTORE)) {
                    KeyStore keys = KeyStore.getInstance("PKCS12");
                    keys.load(in, PASSWORD);
                    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    kmf.init(keys, PASSWORD);
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(keys);
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
                    HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
                    shared = context;
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
            return shared;
        }

        public int getPort() {
            return socket.getLocalPort();
        }

        @Override
        public void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private static void daemon(Runnable r) {
            Thread t = new Thread(r, "update-proxy");
            t.setDaemon(true);
            t.start();
        }

        private void serve(Socket client, int plainPort) {
            try (Socket plain = new Socket(InetAddress.getLoopbackAddress(), plainPort); Socket c = client) {
                // The request head, read a byte at a time so that nothing after it is taken.
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                InputStream in = client.getInputStream();
                for (int b; !head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) {
                    head.write(b);
                }
                Socket from = client;
                if (head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
                    secure.setUseClientMode(false);
                    from = secure;
                } else {
                    plain.getOutputStream().write(head.toByteArray());
                }
                final Socket source = from;
                daemon(() -> pipe(source, plain));
                pipe(plain, source);
            } catch (IOException ignored) {
                // either side went away
            }
        }

        /** Copies until either side ends, then closes both. */
        private static void pipe(Socket from, Socket to) {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException ignored) {
            } finally {
                try {
                    from.close();
                    to.close();
                } catch (IOException ignored) {
                }
            }
        }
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
                        ? "{\"status\":0,\"oldIsOK\":0,\"update_url\":\"" + APK_URL_PREFIX + versionCode + ".apk\"}"
                        : "{\"status\":0,\"oldIsOK\":1}";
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
