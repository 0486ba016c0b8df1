/* Stand-in for the app's backend server: its state in memory, seeded from seed.json ("{base}" in
 * the seed becomes the server's own http://127.0.0.1:<port>), and the JSON helpers the endpoints share. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    final String base;
    final String basicToken, tokenPrefix;
    /** Running number for fresh ids. */
    int seq = 1000;

    final JsonObject config, pages, version;
    JsonObject popupAd, floatAd;
    final Map<String, List<JsonObject>> codes = new HashMap<>();
    final List<JsonObject> splashes, categories, videoCategories, infos, programs, groups, users, topics, products;

    /** sid -> device registration. */
    final Map<String, JsonObject> deviceBySid = new LinkedHashMap<>();
    /** session token -> user id (filled by login). */
    final Map<String, String> sessions = new HashMap<>();
    /** Comments on news and videos ({id, order, object_id, user_id, comment, reply_id?, publish_at, like}), seeded by MediaApi. */
    final List<JsonObject> comments = new ArrayList<>();
    /** Shop member messages: {userId, messageId, messageType, messageTitle, messageContent, createdStamp, messageReadStatus, hasDetail, detailOpenType, detailOpenId}. */
    final List<JsonObject> messages = new ArrayList<>();
    /** mobile -> the last SMS captcha code sent to it. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** The pictures under /img/ by name: an upload's bytes, or null for one the server draws (the seeds', and those it names). */
    final Map<String, byte[]> images = new HashMap<>();
    /** The shop's own state (carts, orders, coupons, addresses, reviews, tickets), set by MallApi.register. */
    MallApi mall;

    Store(String base, InputStream seedStream) throws IOException {
        this.base = base;
        JsonObject seed = BackendServer.GSON.fromJson(read(seedStream).replace("{base}", base), JsonObject.class);
        JsonObject auth = seed.getAsJsonObject("auth");
        basicToken = s(auth, "basic_token");
        tokenPrefix = s(auth, "token_prefix");
        config = seed.getAsJsonObject("config");
        pages = seed.getAsJsonObject("pages");
        version = seed.getAsJsonObject("version");
        popupAd = obj(seed, "popup_ad");
        floatAd = obj(seed, "float_ad");
        JsonObject codeSeed = seed.getAsJsonObject("codes");
        int kind = 0;
        for (Map.Entry<String, JsonElement> e : codeSeed.entrySet()) {
            kind++;
            List<JsonObject> items = objects(e.getValue().getAsJsonArray());
            for (int i = 0; i < items.size(); i++) {
                JsonObject c = items.get(i);
                c.addProperty("id", kind * 100 + i + 1);
                c.addProperty("code_id", kind);
                c.addProperty("code_key", e.getKey());
                c.addProperty("depth", 1);
                c.addProperty("order", i + 1);
                c.addProperty("parent", 0);
                if (!c.has("status")) c.addProperty("status", 1);
            }
            codes.put(e.getKey(), items);
        }
        splashes = objects(seed.getAsJsonArray("splashes"));
        categories = objects(seed.getAsJsonArray("categories"));
        videoCategories = objects(seed.getAsJsonArray("video_categories"));
        infos = objects(seed.getAsJsonArray("infos"));
        programs = objects(seed.getAsJsonArray("programs"));
        groups = objects(seed.getAsJsonArray("groups"));
        users = objects(seed.getAsJsonArray("users"));
        topics = objects(seed.getAsJsonArray("topics"));
        products = objects(seed.getAsJsonArray("products"));
    }

    // ---- lookups ----

    JsonObject userForToken(String token) {
        String id = sessions.get(token);
        return id == null ? null : find(users, "id", id);
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (s(o, key).equals(value)) return o;
        return null;
    }

    List<Map<String, String>> devices() {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonObject d : deviceBySid.values()) {
            Map<String, String> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : d.entrySet()) m.put(e.getKey(), e.getValue().getAsString());
            out.add(m);
        }
        return out;
    }

    /** Notes the address of a picture the server draws as one it knows; returns the address. */
    String drawn(String url) {
        images.putIfAbsent(url.replaceAll(".*/img/|\\?.*", ""), null);
        return url;
    }

    /** Keeps the multipart part "file" as the picture <prefix><seq><its file name's extension>; its address, or null when there is none. */
    String keepUpload(byte[] body, String prefix) {
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        Matcher m = Pattern.compile("name=\"file\"; filename=\"[^\"]*?(\\.\\w+)?\"").matcher(raw);
        int start = m.find() ? raw.indexOf("\r\n\r\n", m.end()) + 4 : -1, end = raw.indexOf("\r\n--", start);
        if (start < 4 || end <= start) return null;
        String name = prefix + (++seq) + (m.group(1) == null ? "" : m.group(1));
        images.put(name, Arrays.copyOfRange(body, start, end));
        return base + "/img/" + name;
    }

    static String freshToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- JSON helpers ----

    /** The string at key, "" when absent or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The number at key, 0 when absent. */
    static long n(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Long.parseLong(v);
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsJsonObject();
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    /** A new object holding the given keys of o as strings ("" when absent). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) out.addProperty(k, s(o, k));
        return out;
    }

    /** The app's list envelope: {item_count, item_list}. */
    static JsonObject list(List<JsonObject> items) {
        JsonObject out = new JsonObject();
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        out.addProperty("item_count", items.size());
        out.add("item_list", a);
        return out;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
