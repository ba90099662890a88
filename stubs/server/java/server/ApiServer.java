/*
 * Stand-in for the app's PHP backend (http://<host>/api.php/<Controller>/<action>), which cannot be
 * had here. A small HTTP server on a loopback port: it keeps its state in memory, starts from
 * data/seed.json, and answers each endpoint the app calls as {"result", "msg", "info"}.
 * Each area of the app registers its endpoints from its own class (UserApi, ...).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves the app's API calls from memory over HTTP on a loopback port the system picks. The
 * constructor loads the seed JSON into a Store, binds the server and lets each area class add its
 * routes with on(); start() then begins serving. Each request is routed by its path after
 * /api.php/, its parameters are parsed into a Req, and the matching Endpoint runs while holding
 * the Store's lock, so endpoints run one at a time even though four threads take requests. The
 * type of the endpoint's answer picks the response type, and succ and fail build the common result
 * envelope.
 */
public class ApiServer {

    /** One endpoint: reads the request, answers a JSON value or a page (String). */
    public interface Endpoint {
        /**
         * Return a JsonElement for a JSON reply, a String for an HTML page or a byte[] for raw
         * bytes; handle casts anything else to JsonElement. A RuntimeException thrown here becomes
         * a 500 reply.
         */
        Object answer(Req req) throws IOException;
    }

    /**
     * serializeNulls writes null fields into replies as null instead of leaving them out.
     */
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    /**
     * Keys are lowercased routes such as "index/read_trend"; registering the same route again
     * replaces the earlier endpoint.
     */
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /**
     * Shared by all endpoints; handle locks on this object around each endpoint call.
     */
    public final Store store;

    public ApiServer() throws IOException {
        store = new Store(seed());
        // Port 0 lets the system pick a free port, which address() reads back; only the loopback
        // interface is bound.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        // One context takes every path; routing happens in handle, not by context.
        http.createContext("/", this::handle);
        // Routes are added here, before start(), so no request reads the map while it is being
        // filled.
        UserApi.register(this);
        DesignApi.register(this);
        ShopApi.register(this);
        CourseApi.register(this);
        MeApi.register(this);
        TrendApi.register(this);
    }

    static JsonObject seed() throws IOException {
        // Parsed afresh each time an ApiServer is built, so every server starts from the same data
        // in its own Store.
        try (InputStream in = ApiServer.class.getResourceAsStream("/seed.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Registers "Controller/action"; the match ignores case, as PHP's router does. */
    public void on(String route, Endpoint endpoint) {
        endpoints.put(route.toLowerCase(Locale.ROOT), endpoint);
    }

    public ApiServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** host:port, the value of the app's api.server setting. */
    public String address() {
        // Read from the bound socket, so it gives the port the system chose.
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** The base URL of this server, for links it hands out (uploads, pages). */
    public String base() {
        return "http://" + address();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // Everything after /api.php/ is the route, or else the whole path without its leading
            // slash; trailing slashes are cut and case is folded, so /x/api.php/Index/Read_Trend/
            // gives "index/read_trend".
            String path = exchange.getRequestURI().getPath();
            int at = path.indexOf("/api.php/");
            String route = at < 0 ? path.replaceFirst("^/", "") : path.substring(at + "/api.php/".length());
            route = route.replaceAll("/+$", "").toLowerCase(Locale.ROOT);
            Endpoint endpoint = endpoints.get(route);
            if (endpoint == null) {
                send(exchange, 404, "text/plain", "no endpoint " + route);
                return;
            }
            Req req = new Req(this, exchange);
            Object answer;
            // Endpoints read and change the Store's JSON objects in place, so each one holds the
            // Store's lock while it runs.
            synchronized (store) {
                answer = endpoint.answer(req);
            }
            // The answer's Java type chooses the content type; JSON is serialized after the lock
            // is released.
            if (answer instanceof byte[]) {
                send(exchange, 200, "application/octet-stream", (byte[]) answer);
            } else if (answer instanceof String) {
                send(exchange, 200, "text/html; charset=utf-8", (String) answer);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson((JsonElement) answer));
            }
        } catch (RuntimeException e) {
            // Only runtime failures become a 500 carrying the exception's text; an IOException
            // passes on to HttpServer, and finally still closes the exchange.
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The exact length is sent up front; for an empty body the length 0 makes HttpServer use
        // chunked encoding, which closing the stream then ends.
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static JsonObject succ(String msg, Object info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "succ");
        answer.addProperty("msg", msg);
        // A null info leaves the key out; anything that is not already a JsonElement is turned
        // into a JSON tree by Gson.
        if (info != null) {
            answer.add("info", info instanceof JsonElement ? (JsonElement) info : GSON.toJsonTree(info));
        }
        return answer;
    }

    /**
     * A failure carries no info key, only result and msg.
     */
    public static JsonObject fail(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "fail");
        answer.addProperty("msg", msg);
        return answer;
    }

    /** A request's parameters: the query and a form-encoded or multipart body. */
    public static class Req {
        public final ApiServer server;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        /**
         * Query parameters are read first and body parameters second, so a body value replaces a
         * query value with the same name. With no Content-Type the body is read as form-encoded.
         */
        Req(ApiServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, params, files, fileNames);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseQuery(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            // A pair without '=' maps to an empty string, a repeated key keeps its last value, and
            // URLDecoder also turns '+' into a space: "n_id=7&name=a+b" gives n_id "7" and name "a
            // b".
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String get(String key) {
            // A missing key gives "" and every value is trimmed, so callers test isEmpty rather
            // than null.
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }

        public int num(String key, int orUse) {
            try {
                // A missing key or a non-number falls back to orUse; " 2 " parses as 2 because get
                // trims.
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return orUse;
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the body, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
