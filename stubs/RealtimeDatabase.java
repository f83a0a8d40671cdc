/*
 * Stand-in for the Realtime Database REST server that ApiManager talks to, which can't be had here.
 * It keeps its data in memory: POST /<key>.json stores the JSON body as a new child of <key> under
 * a generated id and answers {"name": "<id>"}; GET /<key>.json answers the children of <key> as one
 * JSON object, or null when there are none. Query strings such as ?auth= are ignored.
 * Start it with: java stubs/RealtimeDatabase.java <port>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class RealtimeDatabase {

    private final Map<String, Map<String, String>> data = new HashMap<>();
    private final HttpServer server;
    private long lastId = 0;

    public RealtimeDatabase(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address for ApiManager's database.url setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        String answer;
        if (!path.endsWith(".json")) {
            code = 404;
            answer = "{\"error\":\"Not Found\"}";
        } else {
            String key = path.substring(1, path.length() - ".json".length());
            switch (exchange.getRequestMethod()) {
                case "POST":
                    String id = String.format("-%019d", ++lastId);
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    data.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(id, body);
                    answer = "{\"name\":\"" + id + "\"}";
                    break;
                case "GET":
                    Map<String, String> children = data.get(key);
                    answer = children == null ? "null" : children.entrySet().stream()
                            .map(child -> "\"" + child.getKey() + "\":" + child.getValue())
                            .collect(Collectors.joining(",", "{", "}"));
                    break;
                default:
                    code = 405;
                    answer = "{\"error\":\"Method Not Allowed\"}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        RealtimeDatabase database = new RealtimeDatabase(Integer.parseInt(args[0]));
        System.out.println("Realtime Database stand-in at " + database.url());
    }
}
