package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on loopback that answers the app's
 * server calls under /api/<action> from a data folder, computing each answer from that data and from what the
 * client sent. Every answer is an object whose one key is the action. Start:
 * java -cp target/classes stubserver.StandInServer <port> <data folder>
 */
public class StandInServer {
    private final HttpServer http;
    private final File data;
    /** UTM strings the clients uploaded, each split into its utm_* fields. */
    public final List<Map<String, String>> utmUploads = Collections.synchronizedList(new ArrayList<>());

    public StandInServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stand-in server at " + server.url() + " serving " + args[1]);
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String action = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            parseQuery(body, params);
        int status = 200;
        Object answer;
        try {
            answer = answer(action, params);
        } catch (IllegalArgumentException e) {
            status = 400;
            answer = Map.of("error", e.getMessage());
        }
        if (answer == null) {
            status = 404;
            answer = Map.of("error", "unknown action " + action);
        }
        byte[] out = Json.write(status == 200 ? Map.of(action, answer) : answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The payload for one call, or null for an action the stand-in does not know. */
    private Object answer(String action, Map<String, String> params) throws IOException {
        switch (action) {
            case "sysinfo":
                return read("sysinfo.json");
            case "fillutminfo": {
                String utm = required(params, "utm");
                Map<String, String> fields = new LinkedHashMap<>();
                parseQuery(utm, fields);
                fields.put("source", params.getOrDefault("source", ""));
                utmUploads.add(fields);
                return Map.of("stored", utmUploads.size());
            }
            default:
                return null;
        }
    }

    private Object read(String name) throws IOException {
        return Json.parse(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }

    private static String required(Map<String, String> params, String key) {
        String v = params.get(key);
        if (v == null || v.isEmpty())
            throw new IllegalArgumentException("missing " + key);
        return v;
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty())
            return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
