// Stands in for the app's REST backend (which cannot be had); started by tests and the start example, never by the app.
package com.xy.qzkxppc.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** The backend, in memory: JSON answers in the {code, message, result} envelope that ApiService unwraps. */
public final class StubServer {

    /** One account; public so tests can read or change it (e.g. balance). */
    public static final class User {
        public final String accessKey;
        public final String token = UUID.randomUUID().toString().replace("-", "");
        public String userId;          // null until WeChat login
        public String nickname = "";
        public String avatar = "";
        public int balance;            // cents
        public String master;          // userId of the inviter, null when none
        public int inviteCount;
        User(String accessKey) { this.accessKey = accessKey; }
    }

    // ---- settings the tests can change (answered as-is by app/version, app/config, app/mj, app/flags) ----
    public final Map<String, Object> version = map("versionCode", 1, "versionName", "1.0.0", "desc", "", "force", false);
    public final Map<String, Object> config = map("qq", "123456", "qqGroupKey", "", "adTimeout", 5, "adShowTimeout", 5,
            "scanVideoLimit", 30, "autoAgree", true, "option", "0");
    public final Map<String, Object> mj = map("uiStatus", true, "showPermission", true,
            "copyWrite", map("uiStatusButton", true, "defaultButton", true));
    public final Map<String, Object> flags = map("ocpc", false, "reviewing", false, "city", "杭州");
    /** Bytes served by GET app/apk. */
    public volatile byte[] apk = "PK\u0003\u0004 stub apk".getBytes(StandardCharsets.ISO_8859_1);

    // ---- failure switches and request counts ----
    /** When true every request answers HTTP 500. */
    public volatile boolean failAll;
    /** The next N requests answer HTTP 500 (counts down). */
    public final AtomicInteger failNext = new AtomicInteger();
    /** Requests per path, without the leading slash ("user/register"); failed ones count too. */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();

    private final Map<String, User> users = new LinkedHashMap<>();      // accessKey -> user
    private final Map<String, String> wechatCodes = new LinkedHashMap<>(); // code -> accessKey
    private final List<JsonObject> logs = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private int nextUserId = 100001;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
        s.http.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public synchronized List<JsonObject> logs() { return new ArrayList<>(logs); }
    public synchronized List<JsonObject> events() { return new ArrayList<>(events); }
    public synchronized User userByKey(String accessKey) { return accessKey == null ? null : users.get(accessKey); }
    public synchronized User userById(String userId) {
        for (User u : users.values()) if (userId != null && userId.equals(u.userId)) return u;
        return null;
    }
    public synchronized int userCount() { return users.size(); }
    public int hits(String path) { return hits.getOrDefault(path, 0); }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println(s.url());
    }

    // ---------------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            hits.merge(path, 1, Integer::sum);
            if (failAll || failNext.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
                send(ex, 500, "text/plain; charset=utf-8", "stub failure".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String method = ex.getRequestMethod();
            if (path.equals("app/apk") && method.equals("GET")) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (path.startsWith("h5/") && method.equals("GET") && PAGES.containsKey(path.substring(3))) {
                String title = PAGES.get(path.substring(3));
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                        + "<body><h1>" + title + "</h1><p>" + title + "（测试页面）</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (!ROUTES.containsKey(path)) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (!ROUTES.get(path).equals(method)) {
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject body = new JsonObject();
                if (method.equals("POST")) {
                    String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                    if (!text.isEmpty()) {
                        JsonElement e = JsonParser.parseString(text);
                        if (e.isJsonObject()) body = e.getAsJsonObject();
                    }
                }
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                JsonObject answer = api(path, ex.getRequestHeaders().getFirst("accessKey"), body, query);
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            JsonObject err = envelope(400, "请求格式错误", null);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(err).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static final Map<String, String> ROUTES = map(
            "user/register", "POST", "user/login/wechat", "POST", "user/account", "GET", "user/cancel", "POST",
            "user/master", "GET", "user/bindMaster", "POST", "app/version", "GET", "app/config", "GET",
            "app/mj", "GET", "app/flags", "GET", "log", "POST", "event", "POST");
    private static final Map<String, String> PAGES = map("privacy", "隐私政策", "agreement", "用户协议", "website", "官方网站");

    private synchronized JsonObject api(String path, String key, JsonObject body, Map<String, String> query) {
        User me = key == null ? null : users.get(key);
        switch (path) {
            case "user/register": {
                User u = new User(UUID.randomUUID().toString());
                users.put(u.accessKey, u);
                JsonObject r = new JsonObject();
                r.addProperty("accessKey", u.accessKey);
                return ok(r);
            }
            case "user/login/wechat": {
                String code = str(body, "code");
                if (code.isEmpty()) return envelope(1, "微信授权失败", null);
                User u = users.get(wechatCodes.get(code));
                if (u == null) {
                    u = new User(UUID.randomUUID().toString());
                    u.userId = String.valueOf(nextUserId++);
                    u.nickname = "用户" + u.userId;
                    users.put(u.accessKey, u);
                    wechatCodes.put(code, u.accessKey);
                }
                return ok(account(u));
            }
            case "user/account":
                return me == null ? envelope(401, "登录已过期", null) : ok(account(me));
            case "user/cancel":
                if (me == null) return envelope(401, "登录已过期", null);
                users.remove(me.accessKey);
                wechatCodes.values().removeIf(me.accessKey::equals);
                return ok(null);
            case "user/master": {
                User m = userById(query.get("code"));
                if (m == null) return ok(null);
                JsonObject r = new JsonObject();
                r.addProperty("nickname", m.nickname);
                r.addProperty("avatar", m.avatar);
                return ok(r);
            }
            case "user/bindMaster": {
                if (me == null) return envelope(401, "登录已过期", null);
                String code = str(body, "code");
                if (me.master != null) return envelope(1, "您已经绑定过邀请人了", null);
                if (code.equals(me.userId)) return envelope(1, "不能绑定自己的邀请码", null);
                User m = userById(code);
                if (m == null) return envelope(1, "邀请码不存在", null);
                me.master = m.userId;
                m.inviteCount++;
                JsonObject r = new JsonObject();
                r.addProperty("bound", true);
                r.addProperty("inviteAmount", m.inviteCount);
                return ok(r);
            }
            case "app/version": {
                JsonObject r = tree(version);
                if (!r.has("url")) r.addProperty("url", url() + "app/apk");
                return ok(r);
            }
            case "app/config": return ok(tree(config));
            case "app/mj": return ok(tree(mj));
            case "app/flags": return ok(tree(flags));
            case "log": logs.add(body); return ok(null);
            case "event": events.add(body); return ok(null);
            default: throw new IllegalStateException(path);
        }
    }

    private JsonObject account(User u) {
        JsonObject info = new JsonObject();
        info.addProperty("userId", u.userId);
        info.addProperty("nickname", u.nickname);
        info.addProperty("avatar", u.avatar);
        info.addProperty("accessKey", u.accessKey);
        info.addProperty("token", u.token);
        JsonObject acc = new JsonObject();
        acc.addProperty("balance", u.balance);
        JsonObject r = new JsonObject();
        r.add("userInfo", info);
        r.add("accountInfo", acc);
        return r;
    }

    private JsonObject tree(Map<String, Object> m) {
        synchronized (m) { return gson.toJsonTree(m).getAsJsonObject(); }
    }

    private static JsonObject ok(JsonObject result) { return envelope(0, "ok", result); }

    private static JsonObject envelope(int code, String message, JsonObject result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (result != null) o.add("result", result);
        return o;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? part : part.substring(0, i), StandardCharsets.UTF_8);
            q.put(k, i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (V) kv[i + 1]);
        return Collections.synchronizedMap(m);
    }
}
