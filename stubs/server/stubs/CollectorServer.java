/*
 * Collects analytics events over HTTP: receive ungzips a body marked Content-Encoding gzip, reads
 * it as JSON when Content-Type starts with application/json and as one form-encoded event
 * otherwise, and answers 400 to the whole request if parsing throws or any event lacks dcsuri.
 * Only a fully accepted request is added to the shared synchronized list, and events() hands out a
 * copy of it. The config context rereads remote_config.json on each request.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Replacement of the analytics collector, for runs and tests on this machine. POST /v1/events takes
 * the v1 form (one form-encoded event) and the v2 form (gzipped JSON: "static" params shared by
 * the "events"), keeps each event it could read, and answers 400 to data it cannot read. GET
 * /v1/config serves the remote config in stubs/data/remote_config.json.
 */
public class CollectorServer {

    private final HttpServer http;
    private final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static CollectorServer start(int port) throws IOException {
        return new CollectorServer(port);
    }

    private CollectorServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/v1/events", this::receive);
        http.createContext("/v1/config", exchange -> send(exchange, 200,
                Files.readAllBytes(BackendServer.dataFile("remote_config.json"))));
        http.start();
    }

    public String eventsUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/v1/events";
    }

    public String configUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/v1/config";
    }

    /** The events received, each with its params ("static" ones merged in). */
    public List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    public void stop() {
        http.stop(0);
    }

    private void receive(HttpExchange exchange) throws IOException {
        List<Map<String, String>> received = new ArrayList<>();
        try {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            String body = new String(readAll(in), StandardCharsets.UTF_8);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/json")) {
                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                for (JsonElement event : json.getAsJsonArray("events")) {
                    Map<String, String> params = params(json.getAsJsonObject("static"));
                    params.putAll(params(event.getAsJsonObject()));
                    received.add(params);
                }
            } else {
                Map<String, String> params = new LinkedHashMap<>();
                for (String pair : body.split("&")) {
                    String[] parts = pair.split("=", 2);
                    params.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
                }
                received.add(params);
            }
            for (Map<String, String> params : received) {
                if (!params.containsKey("dcsuri")) {
                    throw new IllegalArgumentException("event without dcsuri");
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 400, ("Unreadable events: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        events.addAll(received);
        send(exchange, 200, new byte[0]);
    }

    private static Map<String, String> params(JsonObject json) {
        Map<String, String> params = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            params.put(entry.getKey(), entry.getValue().getAsString());
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
