package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's backend, not the real server: a small HTTP server on loopback. The login
 * path gives a token to a user who has an email and refuses others; the analytics path refuses a
 * request without an issued token and keeps the content it received.
 */
public final class BackendStandIn {
    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<String> received = new CopyOnWriteArrayList<>();

    /**
     * Starts the server on the loopback port.
     */
    public BackendStandIn(final int port) throws IOException {
        server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/auth/login", this::login);
        server.createContext("/api/analytics/beacons/timespent", this::timespent);
        server.start();
    }

    /**
     * @return The bodies the analytics path accepted, oldest first.
     */
    public List<String> getReceived() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void login(final HttpExchange exchange) throws IOException {
        String email;
        try {
            email = new JSONObject(read(exchange)).optString("email", "");
        } catch (JSONException e) {
            email = "";
        }
        if (email.isEmpty()) {
            answer(exchange, 401, "{\"error\":\"no email\"}");
            return;
        }
        final String token = UUID.randomUUID().toString();
        tokens.add(token);
        answer(exchange, 200, "{\"token\":\"" + token + "\"}");
    }

    private void timespent(final HttpExchange exchange) throws IOException {
        final String auth = exchange.getRequestHeaders().getFirst("Authorization");
        final String body = read(exchange);
        if (auth == null || !tokens.contains(auth.replaceFirst("^Bearer ", ""))) {
            answer(exchange, 401, "{\"error\":\"not signed in\"}");
            return;
        }
        received.add(body);
        answer(exchange, 200, "{\"status\":\"ok\"}");
    }

    private static String read(final HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(final HttpExchange exchange, final int code, final String json)
            throws IOException {
        final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
