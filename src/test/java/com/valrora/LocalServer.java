package com.valrora;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Test helper: a server on 127.0.0.1 that the app's example hosts reach through the JVM's proxy
 * settings. It answers a path with the body given for it (200), or with its bytes from N on (206)
 * for "Range: bytes=N-" while ranges holds, anything else with 404, and records each request's
 * URI as sent.
 */
public class LocalServer implements AutoCloseable {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public boolean ranges = true;
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = ranges && body != null && range != null ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
            if (from > 0) {
                body = Arrays.copyOfRange(body, from, body.length);
            }
            exchange.sendResponseHeaders(body == null ? 404 : from > 0 ? 206 : 200, body == null || body.length == 0 ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public LocalServer answer(String path, String body) {
        return answer(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public LocalServer answer(String path, byte[] body) {
        bodies.put(path, body);
        return this;
    }

    public boolean asked(String path) {
        synchronized (requests) {
            return requests.stream().anyMatch(uri -> uri.contains(path));
        }
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 5 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
