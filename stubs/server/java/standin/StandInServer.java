// Stand-in for the app's backend (music-school.example/api): a plain local server, state in memory, seeded from data.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StandInServer {
    interface Api { JsonObject call(JsonObject b) throws Exception; }

    /** 非 200 的回复：code 与 msg */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static final Map<String, Api> ROUTES = new HashMap<>();
    static final Map<Integer, byte[]> UPLOADS = new HashMap<>();
    static JsonObject db;
    static String base;
    static File media;
    static int seq = 1000;
    private static String started;

    /** 每个 JVM 只启动一次，端口随机，返回 http://127.0.0.1:PORT */
    public static synchronized String start() {
        try {
            if (started == null) started = serve(0);
            return started;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println(serve(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    static String serve(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        File data = new File(System.getProperty("standin.data", "stubs/server/data.json"));
        media = new File(data.getAbsoluteFile().getParentFile(), "media");
        String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        db = JsonParser.parseString(text.replace("{BASE}", base)).getAsJsonObject();
        UserApi.routes();
        ShopApi.routes();
        StudyApi.routes();
        PracticeApi.routes();
        WeChatApi.routes(server);
        server.createContext("/", StandInServer::handle);
        server.start();
        return base;
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = read(ex.getRequestBody());
            if (path.startsWith("/media/") || path.startsWith("/uploads/")) {
                file(ex, path);
                return;
            }
            Api api = path.startsWith("/api/") ? ROUTES.get(path.substring(4)) : null;
            if (api == null) {
                send(ex, 404, "application/json", obj("code", 404, "msg", "not found").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject b;
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                b = new JsonObject();
                b.add("file", new JsonPrimitive(upload(in, type)));
            } else {
                String s = new String(in, StandardCharsets.UTF_8).trim();
                b = s.startsWith("{") ? JsonParser.parseString(s).getAsJsonObject() : new JsonObject();
            }
            String token = ex.getRequestHeaders().getFirst("token");
            if (!b.has("token") && token != null) b.addProperty("token", token);
            JsonObject reply;
            synchronized (StandInServer.class) {
                try {
                    reply = api.call(b);
                } catch (Fail f) {
                    reply = obj("code", f.code, "msg", f.getMessage(), "system_msg", f.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json", obj("code", 500, "msg", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    static void file(HttpExchange ex, String path) throws Exception {
        byte[] bytes = null;
        if (path.startsWith("/uploads/")) {
            bytes = UPLOADS.get(Integer.parseInt(path.replaceAll("\\D", "")));
        } else {
            File f = new File(media, path.substring(7));
            if (f.isFile() && !path.contains("..")) bytes = Files.readAllBytes(f.toPath());
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String mime = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".wav") ? "audio/wav" : "image/png";
        send(ex, 200, mime, bytes);
    }

    /** 保存 multipart 里第一个文件，返回其 id */
    static int upload(byte[] in, String type) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String s = new String(in, StandardCharsets.ISO_8859_1);
        int head = s.indexOf("filename=");
        if (head < 0) head = s.indexOf("name=");
        int start = s.indexOf("\r\n\r\n", Math.max(head, 0)) + 4;
        int end = s.indexOf("\r\n" + boundary, start);
        byte[] file = s.substring(start, end < 0 ? s.length() : end).getBytes(StandardCharsets.ISO_8859_1);
        int id = ++seq;
        UPLOADS.put(id, file);
        return id;
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- 各组接口共用的小工具 ----

    static void on(String path, Api api) { ROUTES.put(path, api); }

    static JsonObject ok(Object data) { return ok("操作成功", data); }

    static JsonObject ok(String msg, Object data) { return obj("code", 200, "msg", msg, "data", data); }

    static Fail fail(String msg) { return new Fail(201, msg); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], json(kv[k + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    /** 复制 src 中的若干字段 */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k).deepCopy());
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) { return (int) d(o, k); }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!(o.get(k) instanceof JsonArray)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static JsonArray list(String k) { return arr(db, k); }

    static JsonObject byId(String list, int id) {
        for (JsonElement e : list(list)) if (i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    static JsonObject must(String list, JsonObject b, String key) {
        JsonObject o = byId(list, i(b, key));
        if (o == null) throw fail("内容不存在");
        return o;
    }

    /** 插到最前（新记录在前） */
    static void push(JsonArray a, JsonElement e) {
        a.add(e);
        for (int k = a.size() - 1; k > 0; k--) a.set(k, a.get(k - 1));
        a.set(0, e);
    }

    /** 按日期分组的列表 [{get_time, info:[...]}]：返回该日期的 info */
    static JsonArray group(JsonArray out, String day) {
        for (JsonElement g : out) if (s(g.getAsJsonObject(), "get_time").equals(day)) return arr(g.getAsJsonObject(), "info");
        JsonObject g = obj("get_time", day, "info", new JsonArray());
        out.add(g);
        return arr(g, "info");
    }

    static boolean has(JsonArray a, int id) { return a.contains(new JsonPrimitive(id)); }

    static void add(JsonArray a, int id) { if (!has(a, id)) a.add(id); }

    static void del(JsonArray a, int id) { a.remove(new JsonPrimitive(id)); }

    /** 每页 10 条，page 从 1 开始 */
    static JsonArray page(JsonArray a, JsonObject b) {
        int p = Math.max(1, i(b, "page")), from = (p - 1) * 10;
        JsonArray out = new JsonArray();
        for (int k = from; k < Math.min(a.size(), from + 10); k++) out.add(a.get(k));
        return out;
    }

    static String money(double v) { return String.format(Locale.US, "%.2f", v + 1e-9); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String day(long ms) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms)); }

    static String today() { return day(System.currentTimeMillis()); }

    static String url(String rel) { return rel.startsWith("http") ? rel : base + rel; }

    /** 按 token 找用户，未登录为 null */
    static JsonObject user(JsonObject b) {
        String t = s(b, "token");
        if (t.isEmpty()) return null;
        for (JsonElement e : list("users")) if (arr(e.getAsJsonObject(), "tokens").contains(new JsonPrimitive(t))) return e.getAsJsonObject();
        return null;
    }

    static JsonObject me(JsonObject b) {
        JsonObject u = user(b);
        if (u == null) throw new Fail(401, "缺少参数token");
        return u;
    }

    static int vip(JsonObject u) {
        return u != null && d(u, "vip_end") * 1000 > System.currentTimeMillis() ? 1 : 0;
    }
}
