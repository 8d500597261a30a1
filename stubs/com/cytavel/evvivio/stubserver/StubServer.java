// Stands in for the app's own backend (the server behind netservice.ApiService), which can't be had.
// It keeps its data in memory, loaded from seed.json on the class path, and computes every answer from
// what it holds and what was sent. Responses use the envelope {"code":0,"message":"OK","data":...};
// errors answer HTTP 4xx with {"code":N,"message":"...","errors":[{"code":N,"text":"..."}]}.
package com.cytavel.evvivio.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer implements HttpHandler {

    private final HttpServer http;
    private final JsonObject db;
    private String lastCookie;
    private final StubRoutes routes;
    private final Gson gson = new Gson();

    private StubServer(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("seed.json is not on the class path next to StubServer");
        }
        db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        // each area of the app may bring its own seed file; its top-level keys join the store
        for (String area : new String[] {"content", "product", "shop", "user", "misc", "old", "zebra"}) {
            InputStream more = StubServer.class.getResourceAsStream("seed-" + area + ".json");
            if (more != null) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(more, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    db.add(e.getKey(), e.getValue());
                }
                more.close();
            }
        }
        routes = new StubRoutes(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start: " + e.getMessage(), e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- read access for tests ----

    /** The whole store: the seed plus every change the app made. */
    public synchronized JsonObject getState() {
        return db;
    }

    /** {"gender":..,"generation":..} as last sent by the app. */
    public synchronized JsonObject getIdentity() {
        return db.getAsJsonObject("identity");
    }

    /** The Cookie header of the last request, or null when it carried none. */
    public synchronized String getLastCookie() {
        return lastCookie;
    }

    public synchronized String getPushRegistrationId() {
        JsonElement id = db.getAsJsonObject("push").get("registration_id");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }

    /** The signed-in user's record, or null when nobody is signed in. */
    public synchronized JsonObject getUser() {
        String id = getSignedInUserId();
        return id == null ? null : findOrNull(list("users"), id);
    }

    public synchronized String getSignedInUserId() {
        JsonElement id = db.getAsJsonObject("session").get("user_id");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }

    public synchronized boolean isPostLiked(String postId) {
        return contains(list("liked_post_ids"), postId);
    }

    public synchronized boolean isColumnFollowed(String columnId) {
        return contains(list("followed_column_ids"), columnId);
    }

    public synchronized JsonArray getCart() {
        return list("cart");
    }

    public synchronized JsonArray getOrders() {
        return list("orders");
    }

    public synchronized JsonArray getAddresses() {
        return list("addresses");
    }

    /** The last SMS code sent to this phone number, or null. */
    public synchronized String getSmsCode(String phone) {
        JsonObject codes = db.getAsJsonObject("sms_codes");
        return codes == null || !codes.has(phone) ? null : codes.get(phone).getAsString();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("stub server listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject body = new JsonObject();
        try {
            Req req = new Req(exchange);
            JsonElement data;
            synchronized (this) {
                lastCookie = exchange.getRequestHeaders().getFirst("Cookie");
                data = routes.dispatch(req);
            }
            for (Map.Entry<String, String> h : req.responseHeaders.entrySet()) {
                exchange.getResponseHeaders().add(h.getKey(), h.getValue());
            }
            if (req.raw) {
                body = data.getAsJsonObject();
            } else {
                body.addProperty("code", 0);
                body.addProperty("message", "OK");
                body.add("data", data == null ? JsonNull.INSTANCE : data);
            }
        } catch (ApiError e) {
            status = e.status;
            body = errorBody(e.code, e.getMessage());
            if (e.items != null) {
                body.getAsJsonArray("errors").get(0).getAsJsonObject().add("items", e.items);
            }
        } catch (RuntimeException e) {
            status = 500;
            body = errorBody(500, "stub server failed: " + e);
        }
        byte[] out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static JsonObject errorBody(int code, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", text);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("text", text);
        JsonArray errors = new JsonArray();
        errors.add(error);
        body.add("errors", errors);
        return body;
    }

    /** An error answer: HTTP status plus the error code and text of the body. */
    static class ApiError extends RuntimeException {
        final int status;
        final int code;
        JsonObject items;

        ApiError(int status, int code, String text) {
            super(text);
            this.status = status;
            this.code = code;
        }
    }

    /** One request: method, path without the leading "/" and version prefix, query + form/JSON params. */
    static class Req {
        final String method;
        final String path;
        final String rawPath;
        final Map<String, String> params = new LinkedHashMap<>();
        JsonObject json;
        String[] g;
        boolean raw;
        int length;
        final Map<String, String> responseHeaders = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            rawPath = ex.getRequestURI().getRawPath();
            String p = decode(rawPath).replaceAll("^/+", "").replaceAll("/+$", "");
            path = p.replaceFirst("^(api/)?v\\d+/", "");
            parseForm(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            length = buf.size();
            String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (text.startsWith("{")) {
                try {
                    json = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new ApiError(400, 400, "malformed JSON body");
                }
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        params.put(e.getKey(), e.getValue().getAsString());
                    } else if (!e.getValue().isJsonNull()) {
                        params.put(e.getKey(), e.getValue().toString());
                    }
                }
            } else if (type.startsWith("multipart")) {
                // the plain fields of a multipart form (key, token); file parts are skipped
                Matcher m = Pattern.compile("name=\"([^\"]+)\"\r\n(?:Content-[^\r\n]*\r\n)*\r\n([^\r\n]*)\r\n").matcher(text);
                while (m.find()) {
                    params.put(m.group(1), m.group(2));
                }
            } else if (!text.isEmpty()) {
                parseForm(text);
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    params.put(decode(pair), "");
                } else {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        /** True when the method matches and the path matches the pattern; the groups go to g[1..]. */
        boolean is(String m, String pattern) {
            if (!method.equals(m)) {
                return false;
            }
            Matcher matcher = Pattern.compile(pattern).matcher(path);
            if (!matcher.matches()) {
                return false;
            }
            g = new String[matcher.groupCount() + 1];
            for (int i = 0; i <= matcher.groupCount(); i++) {
                g[i] = matcher.group(i);
            }
            return true;
        }

        String p(String name) {
            return params.get(name);
        }

        /** The first param present among the names, or null. */
        String p(String... names) {
            for (String name : names) {
                if (params.get(name) != null && !params.get(name).isEmpty()) {
                    return params.get(name);
                }
            }
            return null;
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The query to ask for the page after [offset, offset+limit). */
        String nextQuery(int nextOffset, int limit) {
            StringBuilder q = new StringBuilder();
            Map<String, String> next = new LinkedHashMap<>(params);
            if (json != null) {
                next.keySet().removeAll(json.keySet());
            }
            next.put("offset", String.valueOf(nextOffset));
            next.put("limit", String.valueOf(limit));
            for (Map.Entry<String, String> e : next.entrySet()) {
                q.append(q.length() == 0 ? "?" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
            return q.toString();
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- store helpers used by the routes ----

    JsonObject db() {
        return db;
    }

    JsonArray list(String key) {
        if (!db.has(key) || !db.get(key).isJsonArray()) {
            db.add(key, new JsonArray());
        }
        return db.getAsJsonArray(key);
    }

    /** The record with this id in the list under key, or 404. */
    JsonObject find(String key, String id) {
        JsonObject found = findOrNull(list(key), id);
        if (found == null) {
            throw new ApiError(404, 404, key + " " + id + " not found");
        }
        return found;
    }

    static JsonObject findOrNull(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.isJsonObject() && id != null && id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean contains(JsonArray list, String value) {
        return list.contains(new JsonPrimitive(value));
    }

    /** Adds or removes value in the string list under key; answers whether it is now in. */
    boolean toggle(String key, String value, boolean in) {
        JsonArray list = list(key);
        JsonPrimitive v = new JsonPrimitive(value);
        boolean was = list.contains(v);
        if (in && !was) {
            list.add(v);
        } else if (!in && was) {
            list.remove(v);
        }
        return was != in;
    }

    /**
     * One page of all, per offset/limit (default 0/20), as {listKey: [...], paging: {next_url}}.
     * next_url is the absolute URL of the following page, or null when no more remain.
     */
    JsonObject page(Req req, String listKey, JsonArray all) {
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = req.intParam("limit", 20);
        if (limit <= 0) {
            limit = 20;
        }
        JsonArray slice = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            slice.add(all.get(i));
        }
        JsonObject paging = new JsonObject();
        if (offset + limit < all.size()) {
            paging.addProperty("next_url", "http://127.0.0.1:" + getPort() + req.rawPath + req.nextQuery(offset + limit, limit));
        } else {
            paging.add("next_url", JsonNull.INSTANCE);
        }
        JsonObject out = new JsonObject();
        out.add(listKey, slice);
        out.add("paging", paging);
        out.addProperty("total", all.size());
        return out;
    }
}
