/* Stand-in for the app's backend server: the endpoints of news and video details: comments, likes, stars, views, reports, search. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.BackendServer.Auth;
import stubserver.BackendServer.HttpError;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Res;

import static stubserver.BackendServer.json;
import static stubserver.BackendServer.noContent;
import static stubserver.Store.list;
import static stubserver.Store.n;
import static stubserver.Store.s;

final class MediaApi {

    private final Store d;
    private final AppApi app;
    private final List<String> suggestions = new ArrayList<>();
    private final JsonObject videoAds;
    final List<JsonObject> reports = new ArrayList<>(), shares = new ArrayList<>();
    /** "info:<id>" / "comment:<id>" + " " + sid: what each device has liked. */
    private final Set<String> likes = new HashSet<>();

    private MediaApi(Store d, AppApi app) throws IOException {
        this.d = d;
        this.app = app;
        JsonObject seed;
        try (InputStream in = MediaApi.class.getResourceAsStream("seed-media.json")) {
            if (in == null) throw new IOException("seed-media.json is not on the class path next to stubserver.MediaApi");
            seed = BackendServer.GSON.fromJson(new String(readAll(in), "UTF-8").replace("{base}", d.base), JsonObject.class);
        }
        d.infos.addAll(Store.objects(seed.getAsJsonArray("infos")));
        for (JsonObject c : Store.objects(seed.getAsJsonArray("comments"))) {
            c.addProperty("id", String.valueOf(++d.seq));
            c.addProperty("order", String.valueOf(d.seq));
            d.comments.add(c);
        }
        // an item's comment count is the number of its comments
        for (JsonObject i : d.infos) i.addProperty("comment", ofInfo(s(i, "id")).size());
        for (JsonElement e : seed.getAsJsonArray("suggestions")) suggestions.add(e.getAsString());
        videoAds = seed.getAsJsonObject("video_ads");
    }

    static void register(BackendServer s, Store d) throws IOException {
        MediaApi m = new MediaApi(d, new AppApi(d));
        s.media = m;
        s.on("GET", "/app/infos/{id}/comments", Auth.OPTIONAL_USER, m::comments);
        s.on("POST", "/app/infos/{id}/comments", Auth.USER, m::postComment);
        s.on("POST", "/app/infos/{id}/stars", Auth.USER, r -> m.star(r, true));
        s.on("DELETE", "/app/infos/{id}/stars", Auth.USER, r -> m.star(r, false));
        s.on("POST", "/app/infos/{id}/likes", Auth.BASIC, r -> m.like(r, m.app.info(r.v("id")), "info:"));
        s.on("POST", "/app/comments/{id}/likes", Auth.BASIC, r -> m.like(r, m.comment(r.v("id")), "comment:"));
        s.on("POST", "/app/infos/{id}/views", Auth.BASIC, r -> {
            JsonObject i = m.app.info(r.v("id"));
            i.addProperty("pv", n(i, "pv") + 1);
            return noContent();
        });
        s.on("POST", "/app/reports/comment", Auth.BASIC, m::report);
        s.on("POST", "/app/infos/{id}/share", Auth.OPTIONAL_USER, m::share);
        s.on("GET", "/app/search/info", Auth.BASIC, m::search);
        s.on("GET", "/app/search/suggestions", Auth.BASIC, r -> {
            int limit = r.pi("limit", 10);
            List<String> out = m.suggestions.subList(0, Math.max(0, Math.min(limit, m.suggestions.size())));
            JsonObject o = new JsonObject();
            JsonArray a = new JsonArray();
            for (String w : out) a.add(w);
            o.addProperty("item_count", out.size());
            o.add("item_list", a);
            return json(o);
        });
        s.on("GET", "/app/ads/video/{id}", Auth.BASIC, m::videoAd);
    }

    private List<JsonObject> ofInfo(String infoId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : d.comments) if (s(c, "object_id").equals(infoId)) out.add(c);
        return out;
    }

    private JsonObject comment(String id) {
        JsonObject c = Store.find(d.comments, "id", id);
        if (c == null) throw new HttpError(404, "评论不存在");
        return c;
    }

    /** A comment in the UserCommentItemBean shape: the writer's nickname and head image, counts as strings. */
    JsonObject commentOut(JsonObject c) {
        JsonObject info = Store.find(d.infos, "id", s(c, "object_id"));
        JsonObject user = Store.find(d.users, "id", s(c, "user_id"));
        JsonObject o = Store.pick(c, "id", "user_id", "order", "object_id", "comment", "publish_at");
        o.addProperty("object_link", d.base + "/h5/info/" + s(c, "object_id"));
        o.addProperty("object_title", s(info, "title"));
        o.addProperty("object_type", info != null && info.has("ext") && info.getAsJsonObject("ext").has("v_src") ? "video" : "news");
        o.addProperty("nickname", s(user, "nickname"));
        o.addProperty("headimg", s(user, "headimg"));
        for (String k : new String[]{"star", "like", "dislike"}) o.addProperty(k, String.valueOf(n(c, k)));
        return o;
    }

    /** /infos/{id}/comments?sort=recent&older_than&newer_than&limit: newest first, cursors on order. */
    private Res comments(Req r) {
        app.info(r.v("id"));
        if (!r.p("sort").isEmpty() && !"recent".equals(r.p("sort"))) throw new HttpError(400, "不支持的排序: " + r.p("sort"));
        long older = r.pl("older_than", Long.MAX_VALUE), newer = r.pl("newer_than", Long.MIN_VALUE);
        int limit = Math.max(1, Math.min(r.pi("limit", 20), 100));
        List<JsonObject> all = ofInfo(r.v("id"));
        all.sort((a, b) -> Long.compare(n(b, "order"), n(a, "order")));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject c : all) {
            if (page.size() < limit && n(c, "order") < older && n(c, "order") > newer) page.add(commentOut(c));
        }
        return json(list(page));
    }

    /** {comment, reply_id?} by the logged-in user; 403 when the item takes no comments. */
    private Res postComment(Req r) {
        JsonObject info = app.info(r.v("id"));
        JsonObject ext = Store.obj(info, "ext");
        if ("1".equals(s(ext, "disable_comment"))) throw new HttpError(403, "该资讯已禁止评论");
        JsonObject b = r.json();
        String text = s(b, "comment").trim(), replyId = s(b, "reply_id");
        if (text.isEmpty()) throw new HttpError(400, "评论内容不能为空");
        if (!replyId.isEmpty() && !s(comment(replyId), "object_id").equals(r.v("id"))) throw new HttpError(404, "回复的评论不存在");
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(++d.seq));
        c.addProperty("order", String.valueOf(d.seq));
        c.addProperty("object_id", r.v("id"));
        c.addProperty("user_id", s(r.user, "id"));
        c.addProperty("comment", text);
        if (!replyId.isEmpty()) c.addProperty("reply_id", replyId);
        c.addProperty("publish_at", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        d.comments.add(c);
        info.addProperty("comment", n(info, "comment") + 1);
        return json(201, commentOut(c));
    }

    /** Star / unstar for the logged-in user: 204, or 304 when it is already so. */
    private Res star(Req r, boolean add) {
        JsonObject info = app.info(r.v("id"));
        if (!info.has("starred_by")) info.add("starred_by", new JsonArray());
        JsonArray by = info.getAsJsonArray("starred_by");
        JsonElement me = BackendServer.GSON.toJsonTree(s(r.user, "id"));
        if (by.contains(me) == add) return new Res(304, null, new byte[0]);
        if (add) by.add(me);
        else by.remove(me);
        info.addProperty("star", n(info, "star") + (add ? 1 : -1));
        return noContent();
    }

    /** One like per device (sid) and thing: 204, or 304 when that device liked it before. */
    private Res like(Req r, JsonObject thing, String kind) {
        if (!likes.add(kind + s(thing, "id") + " " + r.header("sid"))) return new Res(304, null, new byte[0]);
        thing.addProperty("like", n(thing, "like") + 1);
        return noContent();
    }

    /** {reason, object_id, creator_id?}: 404 when there is no such comment. */
    private Res report(Req r) {
        JsonObject b = r.json();
        if (s(b, "reason").trim().isEmpty()) throw new HttpError(400, "举报理由不能为空");
        if (Store.find(d.comments, "id", s(b, "object_id")) == null) throw new HttpError(404, "被举报的评论不存在");
        JsonObject rep = Store.pick(b, "reason", "object_id", "creator_id");
        rep.addProperty("id", String.valueOf(++d.seq));
        reports.add(rep);
        return noContent();
    }

    /** {platform, share_link, obj_type, obj_content}: a share record of the item. */
    private Res share(Req r) {
        app.info(r.v("id"));
        JsonObject rec = Store.pick(r.json(), "platform", "share_link", "obj_type", "obj_content");
        rec.addProperty("info_id", r.v("id"));
        rec.addProperty("user_id", s(r.user, "id"));
        shares.add(rec);
        return noContent();
    }

    /** /search/info?q&start&limit: items whose title or intro holds q, newest first, q marked <em>q</em> in the titles; start is an offset. */
    private Res search(Req r) {
        String q = r.p("q");
        if (q.isEmpty()) throw new HttpError(400, "请输入搜索关键字");
        int start = Math.max(0, r.pi("start", 0)), limit = Math.max(1, Math.min(r.pi("limit", 20), 100));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject i : d.infos) if ((s(i, "title") + s(i, "intro")).contains(q)) all.add(i);
        all.sort((a, b) -> Long.compare(n(b, "order"), n(a, "order")));
        List<JsonObject> page = new ArrayList<>();
        for (int k = start; k < Math.min(all.size(), start + limit); k++) {
            JsonObject o = app.infoOut(all.get(k), r.user);
            o.addProperty("title", s(o, "title").replace(q, "<em>" + q + "</em>"));
            page.add(o);
        }
        JsonObject out = list(page);
        out.addProperty("item_total", all.size());
        return json(out);
    }

    /** /ads/video/{id}: the ad's overlays while playing; the other phases are empty. */
    private Res videoAd(Req r) {
        JsonObject ad = Store.obj(videoAds, r.v("id"));
        if (ad == null) throw new HttpError(404, "视频广告不存在");
        JsonObject out = new JsonObject();
        out.addProperty("ad_id", r.v("id"));
        out.addProperty("ad_type", s(ad, "ad_type"));
        for (String phase : new String[]{"begin", "end", "pause", "playing"}) {
            List<JsonObject> items = new ArrayList<>();
            JsonArray seeded = ad.getAsJsonArray(phase);
            if (seeded != null) for (int k = 0; k < seeded.size(); k++) {
                JsonObject it = seeded.get(k).getAsJsonObject().deepCopy();
                it.addProperty("ad_item_id", r.v("id") + "-" + phase + "-" + (k + 1));
                items.add(it);
            }
            out.add(phase, list(items));
        }
        return json(out);
    }

    /** Records as plain maps for the tests' read-outs. */
    static List<Map<String, String>> maps(List<JsonObject> records) {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonObject o : records) {
            Map<String, String> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
            out.add(m);
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int k; (k = in.read(buf)) > 0; ) out.write(buf, 0, k);
        return out.toByteArray();
    }
}
