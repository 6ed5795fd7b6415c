package com.valretro.stubs.api;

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
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's HTTP server (UrlCons.ROOT), which is not served here. A small working
 * replacement on the JDK's HTTP server: all state is one JSON tree in memory (seeded from
 * stubs/server/seed.json) plus the bytes of uploaded files. Every answer is computed from the
 * request and that state. Endpoint shapes: stubs/server/API.md.
 */
public class ApiServer {

    /** A handler answers one path; it returns the whole JSON answer (see ok/fail). */
    public interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> needsToken = new HashMap<>();
    /** The live state (a copy of the seed, changed by the requests). Guard uses with synchronized(server). */
    private final JsonObject db;
    /** Uploaded bytes by file id; their records are in db "uploads". */
    final Map<String, byte[]> files = new HashMap<>();
    private final String root;

    private ApiServer(HttpServer http, String root) throws IOException {
        this.http = http;
        this.root = root;
        // "{root}" in the seed (media and icon URLs) becomes this server's root.
        this.db = JsonParser.parseString(loadSeed().replace("{root}", root)).getAsJsonObject();
        for (String k : new String[]{"users", "shops", "sessions", "smsCodes", "uploads", "messages", "invites",
                "switches", "commissions", "videos", "videoLikes", "videoLogs", "zones", "courses", "courseJoins",
                "collects", "playRecords", "politicalLogs", "smileRecords", "appInfo", "defaultApps", "fileResources",
                "pendingLogins", "versions"}) {
            if (!db.has(k)) db.add(k, new JsonArray());
        }
        this.executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        new LoginApi(this).register();
        new CommonApi(this).register();
        new MyInfoApi(this).register();
        new MessageApi(this).register();
        new VideoApi(this).register();
        new StudyApi(this).register();
        new StudyPowerfulApi(this).register();
        new SmileApi(this).register();
    }

    /** Starts on 127.0.0.1:port (0 = a free port), seeded from seed.json. */
    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer server = new ApiServer(http, "http://127.0.0.1:" + http.getAddress().getPort());
        http.start();
        return server;
    }

    private static ApiServer shared;

    /**
     * One server for the whole test run (per class loader): started on a free port the first time,
     * and api.root set to it, so call this before anything reads UrlCons.
     */
    public static synchronized ApiServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty("api.root", shared.root());
        }
        return shared;
    }

    /** Back to the seed: every table reloaded, uploads and sessions made since dropped. */
    public synchronized void reset() throws IOException {
        JsonObject fresh = JsonParser.parseString(loadSeed().replace("{root}", root)).getAsJsonObject();
        for (String k : new java.util.ArrayList<>(db.keySet())) {
            if (db.get(k).isJsonArray()) db.add(k, new JsonArray());
        }
        for (String k : fresh.keySet()) db.add(k, fresh.get(k));
        files.clear();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ApiServer server = start(port);
        System.out.println(server.root());
    }

    /** e.g. http://127.0.0.1:8089 — the value for the system property api.root. */
    public String root() {
        return root;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The live state tree; read or change it only inside synchronized(server). */
    public JsonObject db() {
        return db;
    }

    /**
     * The seed: the file named by the system property api.seed, else stubs/server/seed.json under the
     * working directory (or a parent of it), else the classpath resource /seed.json.
     */
    static String loadSeed() throws IOException {
        String named = System.getProperty("api.seed");
        if (named != null) return text(new FileInputStream(named));
        File dir = new File("").getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, "stubs/server/seed.json");
            if (f.isFile()) return text(new FileInputStream(f));
            dir = dir.getParentFile();
        }
        InputStream in = ApiServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json not found (set -Dapi.seed=path)");
        return text(in);
    }

    private static String text(InputStream in) throws IOException {
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Registers a path; withToken = answer 401 unless the "token" header names a live session. */
    void route(String path, boolean withToken, Handler h) {
        routes.put(path, h);
        needsToken.put(path, withToken);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            if (path.startsWith("/static/") && path.endsWith(".png")) {
                sendBytes(ex, "image/png", Png.solid(24, 24, path.hashCode()));
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, fail(404, "no such path: " + path));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            JsonObject answer;
            synchronized (this) {
                Req r = new Req(this, ex, body);
                if (needsToken.get(path) && r.user == null) {
                    answer = fail(401, "登录状态已经过期");
                } else {
                    answer = h.handle(r);
                }
            }
            send(ex, 200, answer);
        } catch (Exception e) {
            send(ex, 500, fail(500, String.valueOf(e)));
        }
    }

    private void serveFile(HttpExchange ex, String rest) throws IOException {
        String id = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
        byte[] bytes;
        String type = "application/octet-stream";
        synchronized (this) {
            bytes = files.get(id);
            JsonObject rec = Db.find(db.getAsJsonArray("uploads"), "id", id);
            if (rec != null && rec.has("contentType")) type = rec.get("contentType").getAsString();
        }
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        sendBytes(ex, type, bytes);
    }

    private static void sendBytes(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void send(HttpExchange ex, int status, JsonObject answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---- answers ----

    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "操作成功");
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    static JsonObject okMsg(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject page(JsonArray all, int pageNum, int pageSize) {
        JsonObject o = ok(Db.page(all, pageNum, pageSize));
        o.addProperty("total", all.size());
        return o;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    // ---- helpers shared by the areas ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A fresh id such as "MSG-5f3a9c1e". */
    static String newCode(String prefix) {
        return prefix + "-" + Long.toHexString(RANDOM.nextLong() & 0xffffffffL | 0x100000000L).substring(1);
    }

    int nextId(String table) {
        int max = 0;
        for (JsonElement e : db.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id")) max = Math.max(max, o.get("id").getAsInt());
        }
        return max + 1;
    }

    JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    /** Stores bytes as an upload and answers its record (id, name, url, owner...). */
    JsonObject storeFile(String owner, String name, String contentType, byte[] bytes) {
        String id = newCode("F").toLowerCase();
        String base = name == null ? "file" : name.substring(name.replace('\\', '/').lastIndexOf('/') + 1);
        if (base.isEmpty()) base = "file";
        files.put(id, bytes);
        JsonObject rec = new JsonObject();
        rec.addProperty("id", id);
        rec.addProperty("name", base);
        rec.addProperty("url", root + "/files/" + id + "/" + Req.urlEncode(base));
        rec.addProperty("owner", owner);
        rec.addProperty("size", bytes.length);
        rec.addProperty("contentType", contentType == null ? "application/octet-stream" : contentType);
        rec.addProperty("createdTime", now());
        table("uploads").add(rec);
        return rec;
    }

    /** The upload record whose url is the given one, or null. */
    JsonObject uploadByUrl(String url) {
        return url == null ? null : Db.find(table("uploads"), "url", url);
    }
}
