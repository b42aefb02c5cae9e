// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * The backend stand-in on 127.0.0.1:
 * <ul>
 * <li>{@code GET|POST /api.php?c=<c>&a=<a>&...} (and {@code /parse.php}): the API, answering
 * {"s":1,"err_str":"","d":...} or {"s":0,"err_str":"why"};</li>
 * <li>the app's fixed config and update URLs, which reach this server through the JVM's HTTP proxy
 * settings and are told apart by host and path;</li>
 * <li>{@code POST /upload?name=<name>} (raw body), {@code GET /files/<name>} and
 * {@code GET /img/<name>.png} (placeholder images).</li>
 * </ul>
 */
public final class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final BackendState state;
    /** "c/a" → handler. Each area class adds its own actions in register(). */
    private final Map<String, Handler> api = new HashMap<>();
    /** "host/path" of the app's fixed URLs → their answer. */
    private final Map<String, Supplier<JsonObject>> fixedUrls = new HashMap<>();

    private BackendServer(HttpServer http, BackendState state) {
        this.http = http;
        this.state = state;

        CommentApi commentApi = new CommentApi(state);
        new SmsApi(state).register(api);
        new TopicApi(state).register(api);
        new TagApi(state).register(api);
        new DiupinApi(state).register(api);
        new UserApi(state).register(api);
        new UserCenterApi(state, commentApi).register(api);
        new ListApi(state).register(api);
        new SearchApi(state).register(api);
        new WalletApi(state).register(api);
        new IntegralApi(state).register(api);
        new HistoryApi(state).register(api);
        new IncomeApi(state).register(api);
        new FeedbackApi(state).register(api);
        new PublishApi(state).register(api);
        commentApi.register(api);
        new VideoApi(state, commentApi).register(api);

        fixedUrls.put("cfg.appvendor.example/cfg/cfg.txt", state::configJson);
        fixedUrls.put("app.appvendor.example/cfg/up.txt", state::updateJson);

        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        // One root context: requests that come through the proxy carry an absolute URI
        // (http://cfg.appvendor.example/cfg/cfg.txt), so routing looks at host and path itself.
        http.createContext("/", this::serve);
        http.setExecutor(executor);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port), state freshly loaded from the seed. */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        BackendServer server = new BackendServer(http, BackendState.load(baseUrl));
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:<port>, without a trailing slash. */
    public String baseUrl() {
        return state.baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The state, for tests that need to look at or change what the server holds. */
    public BackendState state() {
        return state;
    }

    /** The last SMS code sent to the phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            return state.lastSmsCode.get(phone);
        }
    }

    /** The dynamic config JSON, the same as cfg.txt serves (for the app's "configKey" preference). */
    public String configJson() {
        synchronized (state) {
            return GSON.toJson(state.configJson());
        }
    }

    // ---- routing ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            Supplier<JsonObject> fixed = fixedUrls.get(host(ex) + path);
            if (fixed != null) {
                String json;
                synchronized (state) {
                    json = GSON.toJson(fixed.get());
                }
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api.php") || path.equals("/parse.php")) {
                serveApi(ex);
            } else if (path.equals("/upload")) {
                serveUpload(ex);
            } else if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                serveImage(ex, path.substring("/img/".length()));
            } else {
                sendText(ex, 404, "not found: " + uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendText(ex, 500, "server error: " + e);
        } finally {
            ex.close();
        }
    }

    /** The request's host: from an absolute request target, else from the Host header; no port. */
    private static String host(HttpExchange ex) {
        String host = ex.getRequestURI().getHost();
        if (host == null) {
            host = ex.getRequestHeaders().getFirst("Host");
        }
        if (host == null) {
            return "";
        }
        return host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
    }

    private void serveApi(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
        if (method.equals("POST")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            params.putAll(parseForm(body));
        }
        ApiRequest req = new ApiRequest(method, params, ex.getRequestHeaders().getFirst("user-param"));

        JsonObject answer = new JsonObject();
        Handler handler = api.get(params.get("c") + "/" + params.get("a"));
        try {
            if (handler == null) {
                throw new ApiError("unknown action");
            }
            Object d;
            synchronized (state) {
                d = handler.handle(req);
            }
            answer.addProperty("s", 1);
            answer.addProperty("err_str", "");
            if (d != null) {
                answer.add("d", GSON.toJsonTree(d));
            }
        } catch (ApiError e) {
            answer.addProperty("s", e.code);
            answer.addProperty("err_str", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.addProperty("s", 0);
            answer.addProperty("err_str", "server error: " + e);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** POST /upload?name=<name>: the raw body is the file; answers its URL as plain text. */
    private void serveUpload(HttpExchange ex) throws IOException {
        byte[] bytes = ex.getRequestBody().readAllBytes();
        String name = parseForm(ex.getRequestURI().getRawQuery()).get("name");
        String url;
        synchronized (state) {
            name = name == null || name.isEmpty() ? state.randomKey() + ".bin" : name.replaceAll("[^A-Za-z0-9._-]", "_");
            state.files.put(name, bytes);
            url = state.baseUrl + "/files/" + name;
        }
        sendText(ex, 200, url);
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (state) {
            bytes = state.files.get(name);
        }
        if (bytes == null) {
            sendText(ex, 404, "no file " + name);
        } else {
            send(ex, 200, contentType(name), bytes);
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        send(ex, 200, "image/png", PlaceholderImage.png(name));
    }

    // ---- helpers ----

    /** Parses "k=v&k2=v2" (URL-encoded UTF-8) in order; null or "" gives an empty map. */
    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String contentType(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Runs the server on port args[0] (default 8787) until the process is stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        BackendServer server = start(port);
        System.out.println("backend stand-in at " + server.baseUrl() + "  (api: " + server.baseUrl() + "/api.php)");
        Thread.currentThread().join();
    }
}
