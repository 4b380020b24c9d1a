// Stand-in servers' shared plumbing (data file, HTTP on 127.0.0.1, JSON answers).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Plumbing shared by the stand-in servers: reading a data file, starting a server on 127.0.0.1,
 * reading query parameters and writing JSON replies.
 */
final class ServerSupport {

    private ServerSupport() {
    }

    /** A request the server refuses: the HTTP status, the API's own error code and its message. */
    static final class HttpError extends Exception {
        final int status;
        final int code;

        HttpError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** Reads a data file. Parsing is lenient, so the file may start with // comment lines. */
    static JsonObject load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(new JsonReader(reader)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Bad data file " + file + ": " + e.getMessage(), e);
        }
    }

    /** What a server answers to one request, or the HttpError it refuses it with. */
    interface Route {
        JsonElement answer(HttpExchange exchange, Map<String, String> query) throws HttpError;
    }

    /**
     * Answers one request through route: 200 with its JSON, the refusal's status with the API's
     * error body (errorBody), or 500 when the server itself fails.
     */
    static void answer(HttpExchange exchange, Route route, Function<HttpError, JsonObject> errorBody) throws IOException {
        try {
            send(exchange, 200, route.answer(exchange, query(exchange)));
        } catch (HttpError e) {
            send(exchange, e.status, errorBody.apply(e));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, new JsonObject());
        }
    }

    /** Starts a server on 127.0.0.1 that sends every request to handler; port 0 picks a free port. */
    static HttpServer start(int port, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    static String rootUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The request's query parameters, decoded; the first value wins when a name repeats. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** Sends body as application/json; UTF-8 with the given status and closes the exchange. */
    static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String string(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : null;
    }
}
