/* Stand-in for the app's backend server (the app API under APIContacts.appApiUrl and the shop API
 * under APIContacts.mallApiUrl): a small HTTP server on 127.0.0.1 that keeps its state in memory,
 * seeded from seed.json, and computes every answer from the request and that state. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** What a route asks of the Authorization header. */
    enum Auth { NONE, BASIC, OPTIONAL_USER, USER }

    interface Handler {
        Res handle(Req r) throws Exception;
    }

    /** An error answer thrown from a handler: status plus the {"message": ...} body the app reads. */
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Auth auth;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Auth auth, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** One request: method, path, query and form parameters, path variables, headers, body. */
    static final class Req {
        final String method, path, body;
        final byte[] raw;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> vars = new HashMap<>();
        final Headers headers;
        JsonObject user;

        Req(String method, String path, Headers headers, byte[] raw) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.raw = raw;
            this.body = new String(raw, StandardCharsets.UTF_8);
        }

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null ? "" : v;
        }

        /** Path variable, e.g. {id}. */
        String v(String name) {
            return vars.get(name);
        }

        /** Parameter; absent, empty and the literal "null" the app sends for null values all read as "". */
        String p(String name) {
            String v = params.get(name);
            return v == null || "null".equals(v) ? "" : v.trim();
        }

        long pl(String name, long def) {
            String v = p(name);
            if (v.isEmpty()) return def;
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new HttpError(400, "参数" + name + "不是数字: " + v);
            }
        }

        int pi(String name, int def) {
            return (int) pl(name, def);
        }

        /** The body as a JSON object (empty object when there is none). */
        JsonObject json() {
            if (body.trim().isEmpty()) return new JsonObject();
            try {
                return GSON.fromJson(body, JsonObject.class);
            } catch (RuntimeException e) {
                throw new HttpError(400, "请求内容不是JSON");
            }
        }
    }

    /** One answer: status, content type, bytes. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Res json(Object o) {
        return json(200, o);
    }

    static Res json(int status, Object o) {
        return new Res(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static Res noContent() {
        return new Res(204, null, new byte[0]);
    }

    static Res html(String title, String text) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
        return new Res(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    final Store store;
    MediaApi media;
    CircleApi circle;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        InputStream seed = BackendServer.class.getResourceAsStream("seed.json");
        if (seed == null) throw new IOException("seed.json is not on the class path next to stubserver.BackendServer");
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort(), seed);
        AppApi.register(this, store);
        MallApi.register(this, store);
        UserApi.register(this, store);
        MediaApi.register(this, store);
        CircleApi.register(this, store);
        on("GET", "/img/{name}", Auth.NONE, this::image);
        for (String file : new String[]{"seed.json", "seed-circle.json", "seed-mall.json", "seed-media.json", "seed-user.json"}) {
            Matcher m = Pattern.compile("\\{base}/img/[^\"]+").matcher(new String(readAll(BackendServer.class.getResourceAsStream(file)), StandardCharsets.UTF_8));
            while (m.find()) store.drawn(m.group());
        }
        http.createContext("/", this::dispatch);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String appUrl() {
        return store.base + "/app";
    }

    public String mallUrl() {
        return store.base + "/mall";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- read-outs and settings for tests (all under the state lock) ----

    /** "METHOD /path" of every request served so far, in order. */
    public List<String> getRequests() {
        synchronized (store) {
            return new ArrayList<>(requests);
        }
    }

    /** The device registrations (POST /devices): each {sid, device_id, model, resolutions, platform, os_version}. */
    public List<Map<String, String>> getDevices() {
        synchronized (store) {
            return store.devices();
        }
    }

    public int getLatestVersionCode() {
        synchronized (store) {
            return store.version.get("code").getAsInt();
        }
    }

    /** Sets the latest app version that /config/version/{code} compares against. */
    public void setLatestVersion(int code, String version, String log, double sizeMb) {
        synchronized (store) {
            store.version.addProperty("code", code);
            store.version.addProperty("version", version);
            store.version.addProperty("log", log);
            store.version.addProperty("size", sizeMb);
        }
    }

    /** Opens a session for the user, as a login does; returns the token the app sends after the prefix. */
    public String openSession(String userId) {
        synchronized (store) {
            String token = Store.freshToken();
            store.sessions.put(token, userId);
            return token;
        }
    }

    /** Puts the circle back as seeded: topics, comments, no reports, no black lists. */
    public void resetCircle() {
        synchronized (store) {
            circle.reset();
        }
    }

    /** The topics as the server holds them: each {id, groupId, userId, content, imgs (JSON text), praisers, forwardCount, city, ...}. */
    public List<Map<String, String>> getCircleTopics() {
        synchronized (store) {
            return CircleApi.maps(store.topics);
        }
    }

    /** The topic comments: each {id, topicId, userId, content, createTime, replyid?, usefulBy (JSON text)}. */
    public List<Map<String, String>> getForumComments() {
        synchronized (store) {
            return CircleApi.maps(circle.comments);
        }
    }

    /** The topic and comment reports: each {id, kind (topic|comment), object_id, reason, reporter}. */
    public List<Map<String, String>> getCircleReports() {
        synchronized (store) {
            return CircleApi.maps(circle.reports);
        }
    }

    /** The user ids the user has blocked. */
    public List<String> getBlackList(String userId) {
        synchronized (store) {
            return new ArrayList<>(circle.blacks.getOrDefault(userId, java.util.Collections.emptySet()));
        }
    }

    /** The SMS captcha code the server last sent to the mobile (it prints it to its log), or null. */
    public String getSmsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /** A stored field of a user ("" when unset; the mobile is "phone"). */
    public String getUserField(String userId, String key) {
        synchronized (store) {
            return Store.s(Store.find(store.users, "id", userId), key);
        }
    }

    /** Sets a stored field of a user, null removes it (tests put back what they changed). */
    public void setUserField(String userId, String key, String value) {
        synchronized (store) {
            JsonObject user = Store.find(store.users, "id", userId);
            if (value == null) user.remove(key);
            else user.addProperty(key, value);
        }
    }

    /** Remembers the infos (their stars and counts), comments and member messages; running the answer puts them back. */
    public Runnable rememberInfosCommentsAndMessages() {
        synchronized (store) {
            List<List<JsonObject>> lists = java.util.Arrays.asList(store.infos, store.comments, store.messages), copies = new ArrayList<>();
            for (List<JsonObject> l : lists) {
                List<JsonObject> copy = new ArrayList<>();
                for (JsonObject o : l) copy.add(o.deepCopy());
                copies.add(copy);
            }
            return () -> {
                synchronized (store) {
                    for (int i = 0; i < lists.size(); i++) {
                        lists.get(i).clear();
                        lists.get(i).addAll(copies.get(i));
                    }
                }
            };
        }
    }

    /** Sets the popup ad /ads/popupFull serves (type "full" opens a full-screen page); null type = none. */
    public void setPopupAd(String type, String link) {
        synchronized (store) {
            if (type == null) {
                store.popupAd = null;
            } else {
                store.popupAd = new JsonObject();
                store.popupAd.addProperty("id", "p" + (++store.seq));
                store.popupAd.addProperty("popup_type", type);
                store.popupAd.addProperty("link", link);
            }
        }
    }

    /** The comments on an item, oldest first: each {id, order, object_id, user_id, comment, reply_id?, publish_at, like}. */
    public List<Map<String, String>> getComments(String infoId) {
        synchronized (store) {
            List<JsonObject> of = new ArrayList<>();
            for (JsonObject c : store.comments) if (Store.s(c, "object_id").equals(infoId)) of.add(c);
            return MediaApi.maps(of);
        }
    }

    /** The comment reports: each {id, reason, object_id, creator_id}. */
    public List<Map<String, String>> getReports() {
        synchronized (store) {
            return MediaApi.maps(media.reports);
        }
    }

    /** The share records: each {info_id, user_id, platform, share_link, obj_type, obj_content}. */
    public List<Map<String, String>> getShares() {
        synchronized (store) {
            return MediaApi.maps(media.shares);
        }
    }

    /** Takes a copy of the items, comments, reports and shares; running the answer puts them back as they were. */
    public Runnable snapshotMedia() {
        synchronized (store) {
            List<JsonObject> infos = copy(store.infos), comments = copy(store.comments);
            List<JsonObject> reports = copy(media.reports), shares = copy(media.shares);
            return () -> {
                synchronized (store) {
                    store.infos.clear();
                    store.infos.addAll(infos);
                    store.comments.clear();
                    store.comments.addAll(comments);
                    media.reports.clear();
                    media.reports.addAll(reports);
                    media.shares.clear();
                    media.shares.addAll(shares);
                }
            };
        }
    }

    private static List<JsonObject> copy(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(o.deepCopy());
        return out;
    }

    /** A count of an item as the server holds it now: like, star, comment or pv. */
    public long getInfoCount(String infoId, String key) {
        synchronized (store) {
            return Store.n(Store.find(store.infos, "id", infoId), key);
        }
    }

    // ---- the shop (MallApi): reset and read-outs for tests ----

    /** Puts the shop back to its seed: carts, orders, coupons, addresses, reviews (and reports of them), tickets. */
    public void resetMall() {
        synchronized (store) {
            store.mall.load();
        }
    }

    /** The order in the shape the app reads (stateId, totals, orderAddress, orderProductList...), or null. */
    public JsonObject getOrder(String orderId) {
        synchronized (store) {
            return store.mall.orderState(orderId);
        }
    }

    /** The member's orders, in the order they were made. */
    public List<JsonObject> getOrders(String userId) {
        synchronized (store) {
            return store.mall.ordersOf(userId);
        }
    }

    /** The member's cart: product id -> count. */
    public Map<String, Integer> getCart(String userId) {
        synchronized (store) {
            return store.mall.cartOf(userId);
        }
    }

    /** The member's addresses: {addressId, receiver, mobile, districtId, detailAddress, defaultAddressFlag}. */
    public List<JsonObject> getAddresses(String userId) {
        synchronized (store) {
            return store.mall.addressesOf(userId);
        }
    }

    /** "owner:unused|used|expired" of a coupon (owner empty while nobody has taken it), or null. */
    public String getCouponState(String couponId) {
        synchronized (store) {
            return store.mall.couponStateOf(couponId);
        }
    }

    // ---- routing ----

    /** Adds a route; {name} in the path matches one path segment, read with Req.v(name). */
    void on(String method, String path, Auth auth, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        StringBuffer regex = new StringBuffer();
        while (m.find()) {
            names.add(m.group(1));
            m.appendReplacement(regex, "([^/]+)");
        }
        m.appendTail(regex);
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, auth, handler));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Res res;
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
        try {
            Req r = new Req(method, decode(path), ex.getRequestHeaders(), readAll(ex.getRequestBody()));
            parseParams(ex.getRequestURI().getRawQuery(), false, r.params);
            String type = r.header("Content-Type");
            if (type.startsWith("application/x-www-form-urlencoded")) parseParams(r.body, true, r.params);
            synchronized (store) {
                requests.add(method + " " + r.path);
                res = route(r);
            }
        } catch (HttpError e) {
            res = error(e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            res = error(500, "服务器错误: " + e);
        }
        log(method + " " + ex.getRequestURI() + " -> " + res.status);
        if (res.type != null) ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.status == 204 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    private Res route(Req r) throws Exception {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches() || !route.method.equals(r.method)) continue;
            for (int i = 0; i < route.names.size(); i++) r.vars.put(route.names.get(i), m.group(i + 1));
            checkAuth(r, route.auth);
            return route.handler.handle(r);
        }
        return error(404, "没有这个接口: " + r.method + " " + r.path);
    }

    /** Authorization is the basic token (anonymous) or the token prefix plus a session token (a user). */
    private void checkAuth(Req r, Auth auth) {
        String value = r.header("Authorization");
        boolean userToken = value.startsWith(store.tokenPrefix);
        if (userToken) r.user = store.userForToken(value.substring(store.tokenPrefix.length()).trim());
        if (auth == Auth.NONE) return;
        if (userToken && r.user == null) throw new HttpError(401, "登录信息已过期");
        if (auth == Auth.USER && r.user == null) throw new HttpError(401, "请先登录");
        if (auth == Auth.BASIC && r.user == null && !value.equals(store.basicToken)) throw new HttpError(401, "未授权的请求");
    }

    static Res error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return json(status, o);
    }

    static void log(String line) {
        System.out.println("[stub server] " + line);
    }

    /** Query strings keep a '+' as it is (the app joins values unencoded); form bodies read it as a space. */
    private static void parseParams(String raw, boolean plusIsSpace, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            if (plusIsSpace) {
                name = name.replace('+', ' ');
                value = value.replace('+', ' ');
            }
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- images: an upload's own bytes; a picture the server draws: /img/<name>.png[?w=&h=&c=RRGGBB], a solid-colour PNG ----

    private Res image(Req r) throws IOException {
        byte[] upload = store.images.get(r.v("name"));
        if (upload != null) return new Res(200, java.net.URLConnection.guessContentTypeFromName(r.v("name")), upload);
        if (!store.images.containsKey(r.v("name"))) throw new HttpError(404, "没有这张图片: " + r.v("name"));
        int w = Math.max(1, Math.min(r.pi("w", 160), 2000)), h = Math.max(1, Math.min(r.pi("h", 120), 2000));
        int rgb;
        try {
            rgb = Integer.parseInt(r.p("c"), 16);
        } catch (NumberFormatException e) {
            int[] palette = {0xD32F2F, 0x1976D2, 0x388E3C, 0xF57C00, 0x7B1FA2, 0x00796B, 0x5D4037, 0x455A64};
            rgb = palette[(r.v("name").hashCode() & 0x7fffffff) % palette.length];
        }
        return new Res(200, "image/png", png(w, h, rgb));
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(header);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8866);
        System.out.println("app API:  " + s.appUrl());
        System.out.println("mall API: " + s.mallUrl());
    }
}
