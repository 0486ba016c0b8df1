/* Stand-in for the app's backend server: the endpoints under APIContacts.appApiUrl (/app/...) and
 * the H5 pages its links point at (/h5/...), computed from the request and the Store. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.BackendServer.Auth;
import stubserver.BackendServer.HttpError;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Res;

import static stubserver.BackendServer.html;
import static stubserver.BackendServer.json;
import static stubserver.BackendServer.noContent;
import static stubserver.Store.list;
import static stubserver.Store.n;
import static stubserver.Store.pick;
import static stubserver.Store.s;

final class AppApi {

    private final Store d;

    AppApi(Store d) {
        this.d = d;
    }

    static void register(BackendServer s, Store d) {
        AppApi a = new AppApi(d);
        // start: config, codes, device, version, splash, ads
        s.on("GET", "/app/config", Auth.BASIC, r -> a.config());
        s.on("GET", "/app/config/code/{kind}", Auth.BASIC, a::codes);
        s.on("POST", "/app/devices", Auth.BASIC, a::registerDevice);
        s.on("GET", "/app/config/version/{code}", Auth.BASIC, a::version);
        s.on("GET", "/download/app-latest.apk", Auth.NONE, r -> a.latestApk());
        s.on("GET", "/app/splashes/today", Auth.BASIC, r -> a.splashesToday());
        s.on("GET", "/app/ads/popupFull", Auth.BASIC, r -> d.popupAd == null ? noContent() : json(pick(d.popupAd, "id", "popup_type", "link")));
        s.on("GET", "/app/ads/float", Auth.BASIC, r -> d.floatAd == null ? noContent() : json(pick(d.floatAd, "id", "image_src", "link")));
        // news and video columns and lists
        s.on("GET", "/app/categories", Auth.BASIC, r -> json(a.categories(d.categories)));
        s.on("GET", "/app/categories/video", Auth.BASIC, r -> json(a.categories(d.videoCategories)));
        s.on("GET", "/app/infos", Auth.BASIC, r -> a.infos(r, false));
        s.on("GET", "/app/infos/video", Auth.BASIC, r -> a.infos(r, true));
        s.on("GET", "/app/infos/pos/{page}", Auth.BASIC, a::posInfos);
        s.on("GET", "/app/infos/{id}", Auth.OPTIONAL_USER, r -> json(a.infoOut(a.info(r.v("id")), r.user)));
        // programme schedule
        s.on("GET", "/app/programs/{day}", Auth.BASIC, a::programs);
        // H5 pages behind the links the app opens
        s.on("GET", "/h5/page/{key}", Auth.NONE, a::page);
        s.on("GET", "/h5/info/{id}", Auth.NONE, r -> {
            JsonObject i = a.info(r.v("id"));
            return html(s(i, "title"), s(i, "intro"));
        });
        s.on("GET", "/h5/topic/{id}", Auth.NONE, r -> {
            JsonObject t = Store.find(d.topics, "id", r.v("id"));
            if (t == null) throw new HttpError(404, "话题不存在");
            return html(s(Store.find(d.users, "id", s(t, "userId")), "nickname"), s(t, "content"));
        });
    }

    // ---- start ----

    /** Each *_link is the server's H5 page named in config.links. */
    private Res config() {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : d.config.getAsJsonObject("links").entrySet()) {
            out.addProperty(e.getKey(), d.base + "/h5/page/" + e.getValue().getAsString());
        }
        out.addProperty("runmode", s(d.config, "runmode"));
        return json(out);
    }

    private Res page(Req r) {
        JsonObject p = Store.obj(d.pages, r.v("key"));
        if (p == null) throw new HttpError(404, "页面不存在");
        return html(s(p, "title"), s(p, "text"));
    }

    /** /config/code/job and /config/code/city: the enabled codes of that kind. */
    private Res codes(Req r) {
        List<JsonObject> all = d.codes.get(r.v("kind"));
        if (all == null) throw new HttpError(404, "没有这种代码: " + r.v("kind"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all) if (n(c, "status") == 1) out.add(c);
        return json(list(out));
    }

    private Res registerDevice(Req r) {
        JsonObject b = r.json();
        String deviceId = s(b, "device_id");
        JsonObject dev = pick(b, "device_id", "model", "resolutions", "platform", "os_version");
        String sid = Store.freshToken();
        dev.addProperty("sid", sid);
        d.deviceBySid.put(sid, dev);
        BackendServer.log("device " + deviceId + " registered, sid " + sid);
        return json(pick(dev, "sid", "device_id"));
    }

    /** checkResult true = the asked version code is the latest (or newer); false comes with versionInfo. */
    private Res version(Req r) {
        int asked;
        try {
            asked = Integer.parseInt(r.v("code"));
        } catch (NumberFormatException e) {
            throw new HttpError(400, "版本号不是数字: " + r.v("code"));
        }
        JsonObject out = new JsonObject();
        boolean latest = asked >= d.version.get("code").getAsInt();
        out.addProperty("checkResult", latest);
        if (!latest) {
            JsonObject info = pick(d.version, "link", "log", "version");
            info.addProperty("size", d.version.get("size").getAsDouble());
            out.add("versionInfo", info);
        }
        return json(out);
    }

    /** The version link's file: a zip (as an APK is) whose version.json names the latest version. */
    private Res latestApk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.json"));
            zip.write(BackendServer.GSON.toJson(pick(d.version, "code", "version")).getBytes(StandardCharsets.UTF_8));
        }
        return new Res(200, "application/vnd.android.package-archive", out.toByteArray());
    }

    /** Splashes whose from/to dates (yyyy-MM-dd, empty = open) hold today. */
    private Res splashesToday() {
        String today = LocalDate.now().toString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sp : d.splashes) {
            String from = s(sp, "from"), to = s(sp, "to");
            if ((from.isEmpty() || from.compareTo(today) <= 0) && (to.isEmpty() || to.compareTo(today) >= 0)) {
                out.add(pick(sp, "id", "type", "src", "link", "duration"));
            }
        }
        return json(list(out));
    }

    // ---- columns and lists ----

    private JsonObject categories(List<JsonObject> cats) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : cats) out.add(pick(c, "id", "name", "site_code", "pos_code", "hot_pos_code", "code", "url_type", "url"));
        return list(out);
    }

    JsonObject info(String id) {
        JsonObject i = Store.find(d.infos, "id", id);
        if (i == null) throw new HttpError(404, "资讯不存在");
        return i;
    }

    /**
     * /infos and /infos/video: items of the site, position and category asked (an empty code does
     * not filter), newest first by order; older_than / newer_than are cursors on order, limit caps
     * the page; item_total counts all matching items.
     */
    private Res infos(Req r, boolean videoOnly) {
        List<JsonObject> all = matching(r.p("sitecode"), r.p("poscode"), r.p("catcode"), videoOnly);
        long older = r.pl("older_than", Long.MAX_VALUE), newer = r.pl("newer_than", Long.MIN_VALUE);
        int limit = Math.max(1, Math.min(r.pi("limit", 20), 100));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject i : all) {
            if (page.size() < limit && n(i, "order") < older && n(i, "order") > newer) page.add(infoOut(i, r.user));
        }
        return json(withTotal(page, all.size()));
    }

    /** /infos/pos/{page}: the items placed at a position (a column's banner), 5 a page. */
    private Res posInfos(Req r) {
        int pageNo = Math.max(1, (int) Math.min(Integer.MAX_VALUE, parse(r.v("page"))));
        List<JsonObject> all = matching(r.p("sitecode"), r.p("poscode"), "", false);
        List<JsonObject> page = new ArrayList<>();
        for (int i = (pageNo - 1) * 5; i < Math.min(all.size(), pageNo * 5); i++) page.add(infoOut(all.get(i), r.user));
        return json(withTotal(page, all.size()));
    }

    private List<JsonObject> matching(String site, String pos, String cat, boolean videoOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : d.infos) {
            if (!site.isEmpty() && !site.equals(s(i, "site_code"))) continue;
            if (!pos.isEmpty() && !pos.equals(s(i, "pos_code"))) continue;
            if (!cat.isEmpty() && !cat.equals(s(i, "category_code"))) continue;
            if (videoOnly && s(ext(i), "v_src").isEmpty()) continue;
            out.add(i);
        }
        out.sort(Comparator.comparingLong((JsonObject i) -> n(i, "order")).reversed());
        return out;
    }

    private static JsonObject withTotal(List<JsonObject> page, int total) {
        JsonObject out = list(page);
        out.addProperty("item_total", total);
        return out;
    }

    private static JsonObject ext(JsonObject info) {
        JsonObject e = Store.obj(info, "ext");
        return e == null ? new JsonObject() : e;
    }

    /** One item in the HomeBean shape; counts are numeric strings, is_star is for the asking user. */
    JsonObject infoOut(JsonObject i, JsonObject user) {
        String id = s(i, "id"), type = s(i, "type");
        JsonObject o = pick(i, "id", "title", "intro", "type", "site_code", "pos_code", "publish_at", "order", "tags",
                "software_name", "software_install");
        o.addProperty("category_code", Integer.parseInt(s(i, "category_code").isEmpty() ? "0" : s(i, "category_code")));
        o.addProperty("category", categoryName(s(i, "category_code")));
        for (String k : new String[]{"like", "dislike", "star", "comment", "pv"}) o.addProperty(k, String.valueOf(n(i, k)));
        o.addProperty("is_hot", n(i, "is_hot") == 1 ? "1" : "0");
        o.addProperty("is_recommend", n(i, "is_recommend") == 1 ? "1" : "0");
        o.addProperty("is_star", user != null && i.has("starred_by") && contains(i.getAsJsonArray("starred_by"), s(user, "id")) ? "1" : "0");
        o.addProperty("permalink", d.base + "/h5/info/" + id);
        o.addProperty("share_link", d.base + "/h5/info/" + id + "?from=share");
        JsonArray images = new JsonArray();
        if (i.has("images")) for (JsonElement src : i.getAsJsonArray("images")) {
            JsonObject img = new JsonObject();
            img.addProperty("src", src.getAsString());
            images.add(img);
        }
        o.add("image_list", images);
        o.addProperty("image_count", String.valueOf(images.size()));
        o.addProperty("has_img", images.size() > 0 ? "1" : "0");
        JsonObject e = ext(i);
        o.addProperty("has_video", s(e, "v_src").isEmpty() ? "0" : "1");
        JsonObject oe = pick(e, "viewtype", "disable_comment", "special_imgsrc", "special_poscode", "stamp_src", "v_ad", "v_src",
                "v_duration", "v_poster", "v_scrlen");
        if (s(e, "viewtype").isEmpty()) {
            oe.addProperty("viewtype", "ad".equals(type) || "software".equals(type) ? "web" : "special".equals(type) ? "special"
                    : s(e, "v_src").isEmpty() ? "news" : "video");
        }
        if (s(e, "disable_comment").isEmpty()) oe.addProperty("disable_comment", "0");
        o.add("info_ext", oe);
        return o;
    }

    private String categoryName(String code) {
        for (List<JsonObject> cats : Arrays.asList(d.categories, d.videoCategories)) {
            JsonObject c = Store.find(cats, "code", code);
            if (c != null) return s(c, "name");
        }
        return "";
    }

    private static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    private static long parse(String v) {
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new HttpError(400, "不是数字: " + v);
        }
    }

    // ---- programme schedule ----

    /** /programs/today and /programs/tomorrow: the daily schedule dated that day (start/end "HH:mm"; end "00:00" = midnight). */
    private Res programs(Req r) {
        LocalDate day;
        if ("today".equals(r.v("day"))) day = LocalDate.now();
        else if ("tomorrow".equals(r.v("day"))) day = LocalDate.now().plusDays(1);
        else throw new HttpError(404, "没有这一天的节目单: " + r.v("day"));
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < d.programs.size(); i++) {
            JsonObject p = pick(d.programs.get(i), "name", "intro", "start_time", "end_time", "title_image", "activity_link", "bbs_link");
            p.addProperty("id", day.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%02d", i + 1));
            p.addProperty("date", day.toString());
            p.addProperty("order", String.valueOf(i + 1));
            out.add(p);
        }
        return json(list(out));
    }
}
