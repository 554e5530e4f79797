/*
 * Stand-in for the company backend (it can't be had here): one small HTTP server on 127.0.0.1,
 * built on the JDK's com.sun.net.httpserver. It holds the data of stubs/server/data.json in memory
 * and each part registers the endpoints its jobs call in its own *Routes class of this package.
 * Tests and the start point the app at it through the app's own environment setting
 * (common.AppConfig.saveEnvi). Payments answer unpaid / not enough balance.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class Backend {

    /** One endpoint: returns what is sent back (a JsonElement, a Map/List/bean for Gson, a raw String, or byte[] sent as is). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static final Map<String, Handler> routes = new LinkedHashMap<>();
    private static HttpServer server;
    private static Store store;
    private static String baseUrl;
    /** Requests being answered, and when the last one was; one request is handled at a time, under the store's lock. */
    private static final AtomicInteger inFlight = new AtomicInteger();
    private static volatile long lastAnswered;

    private Backend() {
    }

    /** Registers a path ("/a/b", or a prefix "/a/*"); the leading slash is optional. */
    public static synchronized void route(String path, Handler handler) {
        routes.put(normalize(path), handler);
    }

    /** Starts the server (once per JVM) on a free loopback port and returns its base URL, e.g. http://127.0.0.1:4711 */
    public static synchronized String start() {
        if (server != null) return baseUrl;
        try {
            store = Store.load(new File(System.getProperty("backend.data", "stubs/server/data.json")));
            // the parts' route classes: each register() calls route()
            StartRoutes.register();
            CommonRoutes.register();
            PeopleRoutes.register();
            WorkRoutes.register();
            QaRoutes.register();
            MutualRoutes.register();
            SchoolRoutes.register();
            CallsRoutes.register();
            PayRoutes.register();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", Backend::serve);
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            return baseUrl;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        routes.clear();
    }

    /** True when no request has been in progress for the given time. */
    public static boolean quiet(long millis) {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastAnswered >= millis;
    }

    public static String baseUrl() {
        return baseUrl;
    }

    /** The data the server holds (seeded from data.json); who reads or changes it outside a request takes its lock. */
    public static Store store() {
        return store;
    }

    private static String normalize(String path) {
        String p = path.startsWith("http") ? path.replaceFirst("^https?://[^/]+", "") : path;
        if (!p.startsWith("/")) p = "/" + p;
        while (p.contains("//")) p = p.replace("//", "/");
        return p;
    }

    /**
     * The paths run before a session exists: the sign-in, and those that send whatever token is
     * stored (the start's H5 bundle check, the password reset's voice code and number check).
     */
    private static boolean isOpen(Handler h) {
        return h == find("/drugorg/auth/login") || h == find("/h5/cache/YSQ") || h == find("/drugorg/auth/getVoiceCode")
                || h == find("/drugorg/auth/checkRegisterTelephone");
    }

    /** The handler of a path; a path under a base URL with a context prefix (e.g. /api/…, /api:80/…) is tried without it. */
    static Handler find(String path) {
        for (String p = path; p != null; p = p.indexOf('/', 1) > 0 ? p.substring(p.indexOf('/', 1)) : null) {
            Handler h = findExact(p);
            if (h != null) return h;
        }
        return null;
    }

    private static Handler findExact(String path) {
        Handler h = routes.get(path);
        if (h == null && path.endsWith("/")) h = routes.get(path.substring(0, path.length() - 1));
        if (h == null && !path.endsWith("/")) h = routes.get(path + "/");
        if (h != null) return h;
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) best = key;
        }
        return best == null ? null : routes.get(best);
    }

    private static void serve(HttpExchange ex) {
        inFlight.incrementAndGet();
        try {
            Request req = new Request(ex);
            Handler h = find(normalize(req.path));
            int code = 200;
            byte[] out;
            String type = "application/json;charset=UTF-8";
            if (h == null) {
                code = 404;
                out = ("{\"resultCode\":0,\"resultMsg\":\"no such path " + req.path + "\"}").getBytes(StandardCharsets.UTF_8);
            } else synchronized (store) {
                // the stored objects are answered as they are: written out before another request changes them
                Object result;
                try {
                    // as a real server does, a dead token is refused on every path but those run before a session exists
                    if (!isOpen(h)) req.user();
                    result = h.handle(req);
                } catch (SessionEnded e) {
                    result = e.reply();
                }
                if (result instanceof byte[]) {
                    out = (byte[]) result;
                    type = "application/octet-stream";
                } else {
                    String text = result instanceof String ? (String) result
                            : result instanceof JsonElement ? result.toString() : GSON.toJson(result);
                    out = text.getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().add("Content-Type", type);
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] out = ("{\"resultCode\":0,\"resultMsg\":\"" + String.valueOf(t).replace("\"", "'") + "\"}").getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            } catch (Exception ignored) {
            }
        } finally {
            lastAnswered = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    /** What a client sent: path, query + form parameters (or the JSON body's top-level fields), headers, raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;
        public final JsonObject json;

        Request(HttpExchange ex) throws Exception {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                if (!e.getValue().isEmpty()) headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            parseForm(ex.getRequestURI().getRawQuery());
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
            body = bos.toByteArray();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            String type = headers.getOrDefault("content-type", "");
            JsonObject parsed = null;
            if (text.startsWith("{")) {
                try {
                    parsed = new JsonParser().parse(text).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : parsed.entrySet()) {
                        JsonElement v = e.getValue();
                        params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                } catch (Exception notJson) {
                    parsed = null;
                }
            } else if (type.contains("form-urlencoded") && text.contains("=")) {
                parseForm(text);
            }
            json = parsed;
        }

        private void parseForm(String raw) throws Exception {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                params.put(k, v);
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (Exception e) {
                return def;
            }
        }

        /**
         * The signed-in user's record, found by any token the client sent (params or headers); null
         * when none was sent. A sent token that is unknown, or that a newer sign-in of the same user
         * replaced, ends the session: the reply carries 1030102 / 1030103 (see SessionEnded).
         */
        public JsonObject user() {
            String[] keys = {"access_token", "access-token", "accessToken", "session", "token", "context_token", "sessionId"};
            SessionEnded ended = null;
            for (String k : keys) {
                String t = params.get(k);
                if (t == null) t = headers.get(k.toLowerCase());
                JsonObject u = t == null ? null : store.userByToken(t);
                if (u != null) return u;
                if (t != null && !t.isEmpty() && (ended == null || store.replaced(t))) {
                    ended = store.replaced(t) ? new SessionEnded(1030103, "您的账号已在另一台设备登录")
                            : new SessionEnded(1030102, "登录已过期，请重新登录");
                }
            }
            if (ended != null) throw ended;
            return null;
        }
    }

    /** A request whose token no longer opens a session: answered with the session-end code the app checks. */
    static final class SessionEnded extends RuntimeException {
        final int code;

        SessionEnded(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }

        JsonObject reply() {
            JsonObject o = fail(getMessage());
            o.addProperty("resultCode", code);
            o.addProperty("code", code);
            return o;
        }
    }

    /** Reply helpers in the two shapes the code parses. */
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", 1);
        o.addProperty("resultMsg", "成功");
        o.addProperty("result", "1");
        o.addProperty("code", 0);
        o.addProperty("msg", "成功");
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", 0);
        o.addProperty("resultMsg", message);
        o.addProperty("result", "0");
        o.addProperty("code", 1);
        o.addProperty("msg", message);
        return o;
    }

    public static JsonArray array(List<?> items) {
        return GSON.toJsonTree(items == null ? new ArrayList<>() : items).getAsJsonArray();
    }

    /** Reads a file next to data.json (e.g. a seed file of a part). */
    public static String readFile(String name) throws Exception {
        File f = new File(new File(System.getProperty("backend.data", "stubs/server/data.json")).getParentFile(), name);
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
