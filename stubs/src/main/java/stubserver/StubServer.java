// Stand-in for the app's back-end servers (agent platform, main API, registration, chat service) on this machine.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's back-end servers (agent platform, main API, device registration and the chat service),
 * which can't be had here: one HTTP server on this machine with real state, started by the README command or
 * in-process by the tests. The chat part (and its Pusher websocket on port + 1) is {@link ChatBackend}.
 */
public class StubServer {

    /** The back-office data the server starts from when no other file is given. */
    public static final Path DEFAULT_DATA = Paths.get("stubs", "data", "backoffice.json");

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final ExecutorService executor;
    private final State state;
    private AutoCloseable chat;

    /** What a handler gets: method, query parameters, JSON body (empty object when none) and the auth token. */
    public static final class Request {
        public final String method;
        public final Map<String, String> query;
        public final JsonObject body;
        /** Header x-auth-token, else the body's idToken, else "". */
        public final String token;
        public final HttpExchange exchange;

        Request(HttpExchange exchange, JsonObject body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
            this.body = body;
            String header = exchange.getRequestHeaders().getFirst("x-auth-token");
            if (header == null && body.has("idToken") && body.get("idToken").isJsonPrimitive()) {
                header = body.get("idToken").getAsString();
            }
            this.token = header == null ? "" : header;
        }

        public String string(String key) {
            JsonElement value = body.get(key);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    /** A reply other than 200 JSON. */
    public static final class Reply {
        final int status;
        final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Handler {
        /** @return the object sent back as JSON (a {@link Reply} for another status) */
        Object handle(Request request) throws Exception;
    }

    private StubServer(HttpServer http, ExecutorService executor, State state) {
        this.http = http;
        this.executor = executor;
        this.state = state;
    }

    /**
     * @param port     the HTTP port; 0 = any free port P such that P + 1 (the websocket) is free too
     * @param dataFile the back-office data; null = {@link #DEFAULT_DATA}
     */
    public static StubServer start(int port, Path dataFile) throws Exception {
        State state = State.load(dataFile == null ? DEFAULT_DATA : dataFile);
        HttpServer http = bind(port);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stubserver");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        StubServer server = new StubServer(http, executor, state);
        Backend.attach(http, state);
        server.chat = ChatBackend.attach(http, state, http.getAddress().getPort() + 1);
        http.start();
        return server;
    }

    private static HttpServer bind(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        if (port != 0) {
            return HttpServer.create(new InetSocketAddress(loopback, port), 0);
        }
        while (true) {
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            try (ServerSocket next = new ServerSocket(http.getAddress().getPort() + 1, 0, loopback)) {
                return http;
            } catch (IOException taken) {
                http.stop(0);
            }
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (chat != null) {
            try {
                chat.close();
            } catch (Exception ignored) {
                // already closed
            }
        }
    }

    /** Serves path (and everything under it) with the handler; the reply is written as JSON. */
    public static void route(HttpServer http, String path, Handler handler) {
        http.createContext(path, exchange -> {
            try {
                JsonObject body = new JsonObject();
                try (InputStream in = exchange.getRequestBody()) {
                    String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    JsonElement parsed = text.isBlank() ? null : JsonParser.parseString(text);
                    if (parsed != null && parsed.isJsonObject()) {
                        body = parsed.getAsJsonObject();
                    }
                }
                Object result = handler.handle(new Request(exchange, body));
                Reply reply = result instanceof Reply ? (Reply) result : new Reply(200, result);
                send(exchange, reply.status, reply.body == null ? "{}" : GSON.toJson(reply.body));
            } catch (Exception e) {
                e.printStackTrace();
                JsonObject error = new JsonObject();
                error.addProperty("message", String.valueOf(e));
                send(exchange, 500, error.toString());
            } finally {
                exchange.close();
            }
        });
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> result = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    /** Usage: StubServer [port (default 8080)] [data file (default stubs/data/backoffice.json)] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port, args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("Stand-in back end at " + server.baseUrl() + " (Pusher websocket on port " + (server.port() + 1)
                + "); run the app with -Dtatkalnow.server=" + server.baseUrl());
        Thread.currentThread().join();
    }
}
