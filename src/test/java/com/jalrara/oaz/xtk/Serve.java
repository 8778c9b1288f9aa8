/*
 * Serves byte pages from an HTTP server on the loopback address and counts requests per path, so
 * tests can check what was fetched and how often. Pages can be added with page while the server
 * runs, because requests are handled on the server's own threads. url builds addresses from the
 * port actually bound, and hits reads the counts. A static helper edits the Robolectric
 * application's manifest meta-data.
 */
package com.jalrara.oaz.xtk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Pages served on 127.0.0.1 for a run, counting the requests for each; and the manifest's settings. */
public final class Serve implements AutoCloseable {
    /**
     * Port 0 in the constructor lets the system pick a free port, so url must ask the server for
     * it.
     */
    private final HttpServer server;
    /**
     * Both maps are concurrent because the request handler writes and reads them off the test's
     * thread.
     */
    private final Map<String, byte[]> pages = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    public Serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The count goes up before the lookup, so requests that get a 404 are counted too; the
            // query string is not part of the key.
            hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            byte[] body = pages.get(path);
            // A length of -1 sends no body with the 404, while a 200 declares the exact byte
            // count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public Serve page(String path, String body) {
        // Stored as UTF-8 bytes, so the declared length is the byte count, not the character
        // count.
        pages.put(path, body.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Paths never requested give 0 rather than null.
     */
    public int hits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges in progress.
        server.stop(0);
    }

    /** Sets one of the manifest's application meta-data, as another build of the app would. */
    public static void meta(String name, String value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(name, value);
    }
}
