package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's REST API server, which can't be had here. It keeps its data in memory,
 * loaded from seed.json, and answers the calls the app makes from that data and the request.
 * Each part of the app registers the routes it calls (see Routes).
 *
 * Run alone: java -cp ... stubserver.StubServer [port]   (default 8089, the port that the app's
 * res/raw/environments.json names).
 */
public class StubServer {

    /** One route: the request in, the JSON answer out. */
    public interface Handler {
        Response handle(Request request);
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final JsonElement body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, JsonElement body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    public static final class Response {
        public final int code;
        public final JsonElement body;
        /** A file's bytes, sent as they are instead of a JSON body; null for a JSON answer. */
        public final byte[] bytes;
        public final String contentType;

        public Response(int code, JsonElement body) {
            this.code = code;
            this.body = body;
            this.bytes = null;
            this.contentType = "application/json";
        }

        public Response(byte[] bytes, String contentType) {
            this.code = 200;
            this.body = null;
            this.bytes = bytes;
            this.contentType = contentType;
        }

        public static Response ok(JsonElement data) {
            JsonObject object = new JsonObject();
            object.add("data", data);
            return new Response(200, object);
        }

        public static Response error(int code, String message) {
            JsonObject object = new JsonObject();
            object.addProperty("message", message);
            return new Response(code, object);
        }
    }

    public static final int DEFAULT_PORT = 8089;

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final JsonObject data;
    private HttpServer server;

    public StubServer() {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Routes.register(this);
    }

    /** The in-memory data, as loaded from seed.json and changed by the requests since. */
    public JsonObject data() {
        return data;
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** The user whose access token the request carries, or null. */
    public JsonObject user(Request request) {
        String token = request.header("accessToken");
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("accessToken").getAsString().equals(token)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = text.isEmpty() ? null : JsonParser.parseString(text);
            Handler handler = routes.get(exchange.getRequestMethod() + " " + path);
            response = handler == null
                    ? Response.error(404, "No route for " + exchange.getRequestMethod() + " " + path)
                    : handler.handle(new Request(exchange.getRequestMethod(), path, query, headers, body));
        } catch (RuntimeException e) {
            response = Response.error(500, String.valueOf(e.getMessage()));
        }
        byte[] bytes = response.bytes != null ? response.bytes : new Gson().toJson(response.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StubServer().start(port);
        System.out.println("Stub API server on http://127.0.0.1:" + port + "/");
    }
}
