/*
 * Replacement for the app's backend server (which cannot be had here): a small working server on
 * 127.0.0.1 that answers every call of dev.ttx.api.service.ApiService under /api/ from in-memory
 * state seeded from seed.json, and serves uploaded files and generated PDFs back by GET.
 */
package dev.ttx.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every API call is a POST to /api/{ApiService path}. Answers use the app's envelope
 * {success, error, data, data_total}; the two list pages the app reads whole
 * (getPacJobList, getRefuelList, and the line-haul list) add has_more_data. A refused call is
 * HTTP 200 with success=false and the error text, the way the app's callbacks expect; an unknown
 * path is HTTP 404 with the same envelope.
 *
 * <p>All calls but the login and the server lookup (POST /user/getUserServerV2) need the token
 * from the login answer in the "Authorization" header (a "Bearer " prefix is accepted too). GET
 * requests read stored files, e.g. /upload/pacjob/105/photo_3.jpeg, /images/truck.png or
 * /files/jobcard/105/jobcard_105.pdf, and need no token.
 */
public class ReplacementServer {

    static final int DEFAULT_PORT = 18080;

    /** One API call. Returns the envelope's data: a JsonElement, a {@link Page}, or null. */
    interface Endpoint {
        Object handle(ApiRequest request) throws IOException;
    }

    /** A page of a list that the app maps with CustomRetrofitCallback. */
    static final class Page {
        final JsonArray data;
        final boolean hasMoreData;
        final long total;

        Page(JsonArray data, boolean hasMoreData, long total) {
            this.data = data;
            this.hasMoreData = hasMoreData;
            this.total = total;
        }

        /** Cuts page nowPage (counted from 0) of pageSize rows out of all rows. */
        static Page of(List<JsonObject> rows, int nowPage, int pageSize) {
            if (nowPage < 0) {
                throw new ApiError("Invalid now_page: " + nowPage);
            }
            JsonArray data = new JsonArray();
            int from = nowPage * pageSize;
            for (int i = from; i < Math.min(rows.size(), from + pageSize); i++) {
                data.add(rows.get(i));
            }
            return new Page(data, from + pageSize < rows.size(), rows.size());
        }
    }

    private static final Gson GSON = new Gson();

    private final HttpServer httpServer;
    private final ExecutorService executor;
    private final ServerState state;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, Endpoint> prefixRoutes = new HashMap<>();

    private ReplacementServer(int port) throws IOException {
        this.state = ServerState.load(port);
        new GeneralApi(state).register(routes);
        PacJobApi pacJobApi = new PacJobApi(state);
        pacJobApi.register(routes);
        prefixRoutes.put("transport/jobCard/", pacJobApi::getPacJobDoc);
        new LineHaulApi(state).register(routes);
        new PrepareApi(state).register(routes);
        this.httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "replacement-server");
            thread.setDaemon(true);
            return thread;
        });
        httpServer.setExecutor(executor);
        httpServer.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port with state loaded fresh from seed.json. */
    public static ReplacementServer start(int port) {
        try {
            ReplacementServer server = new ReplacementServer(port);
            server.httpServer.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the replacement server on port " + port, e);
        }
    }

    public void stop() {
        httpServer.stop(0);
        executor.shutdownNow();
    }

    /** Runs on the port given as the first argument (default 18080) until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Replacement server listening on http://127.0.0.1:" + port + "/api/");
    }

    // ---- read accessors for tests ----

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    /** The last token issued to username by the login call, or null. */
    public String getToken(String username) {
        synchronized (state) {
            String last = null;
            for (Map.Entry<String, String> entry : state.tokens.entrySet()) {
                if (entry.getValue().equals(username)) {
                    last = entry.getKey();
                }
            }
            return last;
        }
    }

    /** The Firebase token saved for a device, or null. */
    public String getFirebaseToken(String deviceId) {
        synchronized (state) {
            JsonObject record = state.firebaseTokens.get(deviceId);
            return record == null ? null : ServerState.str(record, "firebase_token");
        }
    }

    /** "lat,lng" locations the app sent for an object (notificationZoneByJob), oldest first. */
    public List<String> getRecordedLocations(int objectId) {
        synchronized (state) {
            List<String> locations = state.recordedLocations.get(objectId);
            return locations == null ? Collections.<String>emptyList() : new ArrayList<>(locations);
        }
    }

    /** A copy of a pac job as stored (scan times, signature dates, attachments...), or null. */
    public JsonObject getPacJob(int pacId) {
        synchronized (state) {
            JsonObject job = state.pacJobs.get(pacId);
            return job == null ? null : job.deepCopy();
        }
    }

    public JsonObject getLineHaul(int lhId) {
        synchronized (state) {
            JsonObject lineHaul = state.lineHauls.get(lhId);
            return lineHaul == null ? null : lineHaul.deepCopy();
        }
    }

    public JsonObject getRefuel(int refuelId) {
        synchronized (state) {
            JsonObject refuel = state.refuels.get(refuelId);
            return refuel == null ? null : refuel.deepCopy();
        }
    }

    public JsonObject getPrepareJob(int pacId) {
        synchronized (state) {
            JsonObject job = state.prepareJobs.get(pacId);
            return job == null ? null : job.deepCopy();
        }
    }

    /** Bytes of an uploaded or generated file by its served path (e.g. "upload/pacjob/105/photo_3.jpeg"), or null. */
    public byte[] getFile(String path) {
        synchronized (state) {
            return state.files.get(path);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equalsIgnoreCase(exchange.getRequestMethod()) || "HEAD".equalsIgnoreCase(exchange.getRequestMethod())) {
                serveFile(exchange, path.startsWith("/") ? path.substring(1) : path);
            } else if (path.startsWith("/api/") && "POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                serveApi(exchange, path.substring("/api/".length()));
            } else if (path.equals("/" + GeneralApi.USER_SERVER) && "POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                serveApi(exchange, GeneralApi.USER_SERVER);
            } else {
                sendJson(exchange, 404, envelope(false, "Not found: " + exchange.getRequestMethod() + " " + path, null));
            }
        } catch (Exception e) {
            sendJson(exchange, 500, envelope(false, "Server error: " + e, null));
        } finally {
            exchange.close();
        }
    }

    private void serveApi(HttpExchange exchange, String apiPath) throws IOException {
        Endpoint endpoint = routes.get(apiPath);
        if (endpoint == null) {
            for (Map.Entry<String, Endpoint> entry : prefixRoutes.entrySet()) {
                if (apiPath.startsWith(entry.getKey()) && apiPath.length() > entry.getKey().length()) {
                    endpoint = entry.getValue();
                }
            }
        }
        if (endpoint == null) {
            sendJson(exchange, 404, envelope(false, "Unknown API: " + apiPath, null));
            return;
        }
        ApiRequest request = new ApiRequest(apiPath, exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody());
        JsonObject answer;
        synchronized (state) {
            try {
                if (!GeneralApi.LOGIN.equals(apiPath) && !GeneralApi.USER_SERVER.equals(apiPath)) {
                    String token = exchange.getRequestHeaders().getFirst("Authorization");
                    if (token != null && token.startsWith("Bearer ")) {
                        token = token.substring("Bearer ".length());
                    }
                    if (token == null || token.trim().isEmpty()) {
                        throw new ApiError("Unauthorized: missing token, please log in");
                    }
                    request.user = state.userByToken(token.trim());
                    if (request.user == null) {
                        throw new ApiError("Unauthorized: unknown token, please log in again");
                    }
                }
                answer = envelope(true, null, endpoint.handle(request));
            } catch (ApiError e) {
                answer = envelope(false, e.getMessage(), null);
            }
        }
        sendJson(exchange, 200, answer);
    }

    private static JsonObject envelope(boolean success, String error, Object data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", success);
        if (error != null) {
            envelope.addProperty("error", error);
        }
        if (data instanceof Page) {
            Page page = (Page) data;
            envelope.add("data", page.data);
            envelope.addProperty("has_more_data", page.hasMoreData);
            envelope.addProperty("data_total", page.total);
        } else if (data instanceof JsonElement) {
            JsonElement element = (JsonElement) data;
            envelope.add("data", element);
            envelope.addProperty("data_total", element.isJsonArray() ? element.getAsJsonArray().size() : 1);
        } else {
            envelope.addProperty("data_total", 0);
        }
        return envelope;
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] data;
        synchronized (state) {
            data = state.files.get(path);
        }
        if (data == null) {
            sendJson(exchange, 404, envelope(false, "File not found: " + path, null));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(path));
        if ("HEAD".equalsIgnoreCase(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", Integer.toString(data.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static String contentType(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".pdf")) {
            return "application/pdf";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
