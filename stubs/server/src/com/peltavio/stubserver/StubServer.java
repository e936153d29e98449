package com.peltavio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the school server (and the outside services the app calls), for runs and tests on
 * this machine: a small HTTP server that keeps the seed data (seed.json) in memory and answers
 * the app's paths from it. Start: StubServer [port] (the port setting; 8080 when not given).
 */
public class StubServer {

    /** Answers one call: the request's fields (JSON body, form fields and query together). */
    interface Route {
        Object handle(Call call) throws StatusException;
    }

    /** A call as the routes see it. */
    static class Call {
        final JsonObject fields;
        final String bearerToken;
        final String path;

        Call(JsonObject fields, String bearerToken, String path) {
            this.fields = fields;
            this.bearerToken = bearerToken;
            this.path = path;
        }

        String string(String name) {
            JsonElement e = fields.get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    /** Ends a call with an HTTP status other than 200. */
    static class StatusException extends Exception {
        final int status;

        StatusException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    /** The bytes of uploaded file parts, by the name they are served at (under /public/). */
    private final Map<String, byte[]> uploads = new HashMap<>();
    final Store store;

    public StubServer(int port) throws IOException {
        store = new Store(loadSeed());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        new SessionRoutes(store).register(routes);
        new ExamRoutes(store).register(routes);
        new MarksRoutes(store, this).register(routes);
        new DiaryRoutes(store).register(routes);
        new MessageRoutes(store).register(routes);
        new FeedRoutes(store).register(routes);
        new AttendanceRoutes(store).register(routes);
        new PostRoutes(store).register(routes);
        new MiscRoutes(store).register(routes);
        new LibraryRoutes(store).register(routes);
        new BusRoutes(store).register(routes);
        new FeesRoutes(store).register(routes);
        new AdmissionRoutes(store, this).register(routes);
        new BirthdayRoutes(store).register(routes);
        routes.put("/public/", this::uploaded);
    }

    private synchronized Object uploaded(Call call) throws StatusException {
        byte[] file = uploads.get(call.path.substring(call.path.lastIndexOf('/') + 1));
        if (file == null) {
            throw new StatusException(404, "No such file: " + call.path);
        }
        return file;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("peltavio.stubPort", "8080"));
        StubServer server = new StubServer(port);
        server.start();
        System.out.println("Stand-in server on " + server.baseUrl());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The address to give the app's peltavio.baseUrl setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    static JsonObject loadSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        // A route ending in "/" is a prefix: it answers every path under it (the last segment is its argument).
        Route route = routes.getOrDefault(path.toLowerCase(), routes.get(path.substring(0, path.lastIndexOf('/') + 1).toLowerCase()));
        int status = 200;
        Object answer;
        try {
            if (route == null) {
                throw new StatusException(404, "No such path: " + path);
            }
            answer = route.handle(readCall(exchange, path));
        } catch (StatusException e) {
            status = e.status;
            answer = Store.failure(e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = Store.failure(String.valueOf(e));
        }
        byte[] body = answer instanceof byte[] ? (byte[]) answer : (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : answer instanceof String ? ((String) answer).startsWith("%PDF") ? "application/pdf" : "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Call readCall(HttpExchange exchange, String path) throws IOException {
        JsonObject fields = new JsonObject();
        addForm(fields, exchange.getRequestURI().getRawQuery());
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") && !body.isBlank()) {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) {
                json.getAsJsonObject().entrySet().forEach(e -> fields.add(e.getKey(), e.getValue()));
            } else {
                fields.add("body", json);
            }
        } else if (type.contains("form-urlencoded")) {
            addForm(fields, body);
        } else if (type.contains("multipart/form-data")) {
            addMultipart(fields, new String(raw, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9));
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        return new Call(fields, token, path);
    }

    private static void addForm(JsonObject fields, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            fields.addProperty(key, value);
        }
    }

    /**
     * Multipart fields (the body read byte for byte as ISO-8859-1): a text part by its name (a JSON
     * value as JSON); a file part as {name, fileName, size, url} in the "files" list, its bytes
     * kept and served at url.
     */
    private void addMultipart(JsonObject fields, String body, String boundary) {
        com.google.gson.JsonArray files = new com.google.gson.JsonArray();
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (fileName.find()) {
                JsonObject file = new JsonObject();
                file.addProperty("name", name.group(1));
                file.addProperty("fileName", fileName.group(1));
                file.addProperty("size", value.length());
                synchronized (this) {
                    String served = uploads.size() + 1 + "-" + fileName.group(1);
                    uploads.put(served, value.getBytes(StandardCharsets.ISO_8859_1));
                    file.addProperty("url", baseUrl() + "/public/" + served);
                }
                files.add(file);
                continue;
            }
            value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            if (headers.contains("json")) {
                fields.add(name.group(1), JsonParser.parseString(value));
            } else {
                fields.addProperty(name.group(1), value);
            }
        }
        fields.add("files", files);
    }
}
