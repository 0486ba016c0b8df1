/* Stand-in for the app's backend server: the endpoints of the community circle: groups, topics, comments, praises, reports. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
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

/**
 * Groups (Store.groups) with their news; topics (Store.topics, plus the topics of seed-circle.json)
 * with praises, forwards and comments; reports and each user's black list. A viewer's black list
 * hides the blocked users' topics and comments from that viewer.
 */
final class CircleApi {

    private final Store d;
    private final JsonObject seed;
    private final List<JsonObject> seedTopics = new ArrayList<>();
    private final Map<String, List<JsonObject>> news = new HashMap<>();
    final List<JsonObject> comments = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    /** user id -> the user ids that user has blocked. */
    final Map<String, Set<String>> blacks = new HashMap<>();

    private CircleApi(Store d) throws IOException {
        this.d = d;
        InputStream in = CircleApi.class.getResourceAsStream("seed-circle.json");
        if (in == null) throw new IOException("seed-circle.json is not on the class path next to stubserver.CircleApi");
        StringBuilder text = new StringBuilder();
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            char[] buf = new char[8192];
            for (int k; (k = r.read(buf)) > 0; ) text.append(buf, 0, k);
        }
        seed = BackendServer.GSON.fromJson(text.toString().replace("{base}", d.base), JsonObject.class);
        for (JsonObject t : d.topics) seedTopics.add(t.deepCopy());
        seedTopics.addAll(Store.objects(seed.getAsJsonArray("topics")));
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("news").entrySet()) {
            news.put(e.getKey(), Store.objects(e.getValue().getAsJsonArray()));
        }
        reset();
    }

    static CircleApi register(BackendServer s, Store d) throws IOException {
        CircleApi c = new CircleApi(d);
        s.circle = c;
        s.on("GET", "/app/groups/list", Auth.OPTIONAL_USER, c::groups);
        s.on("GET", "/app/groups/{id}", Auth.OPTIONAL_USER, r -> json(c.groupOut(c.group(r.v("id")))));
        s.on("GET", "/app/groups/{id}/news/list", Auth.OPTIONAL_USER, c::news);
        s.on("GET", "/app/topics/list", Auth.NONE, c::topics);
        s.on("PUT", "/app/topics/topicimg", Auth.USER, c::uploadImage);
        s.on("POST", "/app/topics", Auth.USER, c::createTopic);
        s.on("GET", "/app/topics/{id}", Auth.OPTIONAL_USER, r -> json(c.topicOut(c.topic(r.v("id")), c.viewer(r))));
        s.on("POST", "/app/topics/{id}/praise", Auth.USER, r -> toggle(c.topic(r.v("id")), "praisers", r.user));
        s.on("POST", "/app/topics/{id}/addForwardCount", Auth.OPTIONAL_USER, c::forward);
        s.on("POST", "/app/topics/{id}/del", Auth.USER, c::deleteTopic);
        s.on("POST", "/app/topics/{id}/report", Auth.BASIC, r -> c.report(r, "topic", c.topic(r.v("id"))));
        s.on("GET", "/app/forumcomments/{topicId}/list", Auth.NONE, c::comments);
        s.on("PUT", "/app/forumcomments/{topicId}/create", Auth.USER, c::createComment);
        s.on("POST", "/app/forumcomments/{id}/praise", Auth.USER, r -> toggle(c.comment(r.v("id")), "usefulBy", r.user));
        s.on("POST", "/app/forumcomments/{id}/del", Auth.USER, c::deleteComment);
        s.on("POST", "/app/forumcomments/{id}/report", Auth.BASIC, r -> c.report(r, "comment", c.comment(r.v("id"))));
        s.on("POST", "/app/users/{id}/black", Auth.USER, c::black);
        return c;
    }

    /** Back to the seeded topics, comments, no reports and no black lists. */
    void reset() {
        d.topics.clear();
        for (JsonObject t : seedTopics) d.topics.add(t.deepCopy());
        comments.clear();
        comments.addAll(Store.objects(seed.getAsJsonArray("comments")));
        reports.clear();
        blacks.clear();
    }

    // ---- lookups ----

    /** The asking user: the logged-in user, else the userId parameter the list requests carry. */
    private String viewer(Req r) {
        return r.user != null ? s(r.user, "id") : r.p("userId");
    }

    private boolean hidden(String viewer, JsonObject o) {
        Set<String> blocked = blacks.get(viewer);
        return blocked != null && blocked.contains(s(o, "userId"));
    }

    private JsonObject group(String id) {
        JsonObject g = Store.find(d.groups, "id", id);
        if (g == null) throw new HttpError(404, "圈子不存在");
        return g;
    }

    private JsonObject topic(String id) {
        JsonObject t = Store.find(d.topics, "id", id);
        if (t == null) throw new HttpError(404, "话题不存在");
        return t;
    }

    private JsonObject comment(String id) {
        JsonObject c = Store.find(comments, "id", id);
        if (c == null) throw new HttpError(404, "评论不存在");
        return c;
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static boolean has(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int index = Math.max(0, r.pi("pageIndex", 0)), size = Math.max(1, Math.min(r.pi("pageSize", 20), 100));
        return all.subList(Math.min(all.size(), index * size), Math.min(all.size(), (index + 1) * size));
    }

    // ---- groups ----

    private Res groups(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : page(d.groups, r)) out.add(groupOut(g));
        return json(list(out));
    }

    private JsonObject groupOut(JsonObject g) {
        JsonObject o = Store.pick(g, "name", "tag", "groupImg");
        o.addProperty("id", n(g, "id"));
        int count = 0;
        for (JsonObject t : d.topics) if (s(t, "groupId").equals(s(g, "id"))) count++;
        o.addProperty("topiccount", count);
        return o;
    }

    /** A group's news, all of them, or one page when pageIndex is given. */
    private Res news(Req r) {
        List<JsonObject> all = news.getOrDefault(s(group(r.v("id")), "id"), new ArrayList<>());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : r.p("pageIndex").isEmpty() ? all : page(all, r)) out.add(Store.pick(i, "title", "url"));
        return json(list(out));
    }

    // ---- topics ----

    /**
     * /topics/list?pageIndex(0-based)&pageSize&groupId&essence&hot&userId: essence=1 keeps essence
     * topics, hot=1 sorts by praises + comments (else newest first); isPraise and canDelete are for userId.
     */
    private Res topics(Req r) {
        long groupId = r.pl("groupId", 0);
        boolean essence = r.pl("essence", 0) == 1, hot = r.pl("hot", 0) == 1;
        String userId = viewer(r);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject t : d.topics) {
            if (groupId > 0 && n(t, "groupId") != groupId) continue;
            if (essence && n(t, "essence") != 1) continue;
            if (!hidden(userId, t)) all.add(t);
        }
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject t) -> s(t, "createTime")).reversed();
        all.sort(hot ? Comparator.comparingLong((JsonObject t) -> array(t, "praisers").size() + commentCount(t)).reversed().thenComparing(newest) : newest);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : page(all, r)) out.add(topicOut(t, userId));
        return json(list(out));
    }

    private int commentCount(JsonObject t) {
        int count = 0;
        for (JsonObject c : comments) if (s(c, "topicId").equals(s(t, "id"))) count++;
        return count;
    }

    /** A topic in the TopicListBean / TopicDetailBean shape; seeded image addresses get a thumbnail and a full size. */
    private JsonObject topicOut(JsonObject t, String userId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n(t, "id"));
        JsonObject group = Store.find(d.groups, "id", s(t, "groupId"));
        if (group != null) o.addProperty("groupId", n(group, "id"));
        o.addProperty("groupName", s(group, "name"));
        JsonObject author = Store.find(d.users, "id", s(t, "userId"));
        o.addProperty("userId", s(t, "userId"));
        o.addProperty("userName", s(author, "nickname"));
        o.addProperty("userImg", s(author, "headimg"));
        o.addProperty("content", s(t, "content"));
        o.addProperty("createTime", s(t, "createTime"));
        o.addProperty("forwardCount", n(t, "forwardCount"));
        o.addProperty("commentCount", commentCount(t));
        o.addProperty("praiseCount", array(t, "praisers").size());
        o.addProperty("isPraise", !userId.isEmpty() && has(array(t, "praisers"), userId) ? 1 : 0);
        o.addProperty("canDelete", !userId.isEmpty() && userId.equals(s(t, "userId")) ? 1 : 0);
        o.addProperty("shareUrl", d.base + "/h5/topic/" + s(t, "id"));
        JsonArray imgs = new JsonArray();
        JsonArray stored = array(t, "imgs");
        for (int k = 0; k < stored.size(); k++) {
            JsonObject img;
            if (stored.get(k).isJsonObject()) {
                img = stored.get(k).getAsJsonObject().deepCopy();
            } else {
                String src = stored.get(k).getAsString(), sep = src.contains("?") ? "&" : "?";
                img = new JsonObject();
                img.addProperty("smimgurl", src + sep + "w=120&h=120");
                img.addProperty("imgurl", src + sep + "w=640&h=480");
            }
            img.addProperty("id", n(t, "id") * 100 + k + 1);
            imgs.add(img);
        }
        o.add("imgs", imgs);
        return o;
    }

    /** PUT /topics/topicimg, multipart part "file": the picture is kept; its address, also as the thumbnail's. */
    private Res uploadImage(Req r) {
        String type = r.header("Content-Type");
        int part = r.body.indexOf("name=\"file\"");
        if (!type.startsWith("multipart/form-data") || part < 0 || !r.body.substring(part).contains("filename=\"")) {
            throw new HttpError(400, "没有上传图片");
        }
        int start = r.body.indexOf("\r\n\r\n", part), end = r.body.indexOf("\r\n--", start + 4);
        if (start < 0 || end <= start + 4) throw new HttpError(400, "图片是空的");
        String name = d.keepUpload(r.raw, "topicimg");
        JsonObject o = new JsonObject();
        o.addProperty("img_url", name);
        o.addProperty("sm_img_url", name);
        return json(o);
    }

    /** POST /topics {groupId, content, imgs: "" or a JSON array text of {imgurl, smimgurl}, city, formatted_address, cityCode, latitude, longitude}. */
    private Res createTopic(Req r) {
        JsonObject b = r.json();
        if (s(b, "content").trim().isEmpty()) throw new HttpError(400, "话题内容不能为空");
        JsonObject group = group(s(b, "groupId"));
        JsonArray imgs = new JsonArray();
        if (!s(b, "imgs").isEmpty()) {
            try {
                for (JsonElement e : BackendServer.GSON.fromJson(s(b, "imgs"), JsonArray.class)) {
                    JsonObject img = e.getAsJsonObject();
                    if (s(img, "imgurl").isEmpty()) throw new HttpError(400, "图片地址不能为空");
                    imgs.add(Store.pick(img, "imgurl", "smimgurl"));
                }
            } catch (RuntimeException e) {
                if (e instanceof HttpError) throw e;
                throw new HttpError(400, "图片格式不对");
            }
        }
        JsonObject t = Store.pick(b, "content", "city", "formatted_address", "cityCode", "latitude", "longitude");
        t.addProperty("id", String.valueOf(++d.seq));
        t.addProperty("groupId", s(group, "id"));
        t.addProperty("userId", s(r.user, "id"));
        t.addProperty("createTime", now());
        t.addProperty("forwardCount", 0);
        t.addProperty("essence", 0);
        t.add("praisers", new JsonArray());
        t.add("imgs", imgs);
        d.topics.add(t);
        return json(201, topicOut(t, s(r.user, "id")));
    }

    /** Adds the user to the list (a praise) or takes them off it (the praise withdrawn). */
    private static Res toggle(JsonObject o, String key, JsonObject user) {
        JsonArray a = array(o, key);
        String id = s(user, "id");
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).getAsString().equals(id)) {
                a.remove(i);
                return noContent();
            }
        }
        a.add(id);
        return noContent();
    }

    private Res forward(Req r) {
        JsonObject t = topic(r.v("id"));
        t.addProperty("forwardCount", n(t, "forwardCount") + 1);
        return noContent();
    }

    private Res deleteTopic(Req r) {
        JsonObject t = topic(r.v("id"));
        if (!s(t, "userId").equals(s(r.user, "id"))) throw new HttpError(403, "只能删除自己的话题");
        d.topics.remove(t);
        comments.removeIf(c -> s(c, "topicId").equals(s(t, "id")));
        return noContent();
    }

    /** Reports keep {id, kind, object_id, reason, reporter} (reporter "" when anonymous). */
    private Res report(Req r, String kind, JsonObject target) {
        String reason = s(r.json(), "reason").trim();
        if (reason.isEmpty()) throw new HttpError(400, "请输入举报理由");
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(++d.seq));
        o.addProperty("kind", kind);
        o.addProperty("object_id", s(target, "id"));
        o.addProperty("reason", reason);
        o.addProperty("reporter", s(r.user, "id"));
        reports.add(o);
        return noContent();
    }

    private Res black(Req r) {
        String me = s(r.user, "id"), other = s(r.json(), "blackUserId");
        if (!me.equals(r.v("id"))) throw new HttpError(403, "不能替别人拉黑");
        if (Store.find(d.users, "id", other) == null) throw new HttpError(404, "用户不存在");
        if (me.equals(other)) throw new HttpError(400, "不能拉黑自己");
        blacks.computeIfAbsent(me, k -> new HashSet<>()).add(other);
        return noContent();
    }

    // ---- comments ----

    /** /forumcomments/{topicId}/list?pageIndex&pageSize&timeSort&userId: newest first, timeSort=1 oldest first. */
    private Res comments(Req r) {
        JsonObject t = topic(r.v("topicId"));
        String userId = viewer(r);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : comments) if (s(c, "topicId").equals(s(t, "id")) && !hidden(userId, c)) all.add(c);
        Comparator<JsonObject> oldest = Comparator.comparing((JsonObject c) -> s(c, "createTime")).thenComparingLong(c -> n(c, "id"));
        all.sort("1".equals(r.p("timeSort")) ? oldest : oldest.reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : page(all, r)) out.add(commentOut(c, userId));
        return json(list(out));
    }

    private JsonObject commentOut(JsonObject c, String userId) {
        JsonObject author = Store.find(d.users, "id", s(c, "userId"));
        JsonObject o = Store.pick(c, "createTime", "content", "userId");
        o.addProperty("id", n(c, "id"));
        o.addProperty("userName", s(author, "nickname"));
        o.addProperty("headImg", s(author, "headimg"));
        o.addProperty("canDelete", !userId.isEmpty() && userId.equals(s(c, "userId")) ? 1 : 0);
        int replies = 0;
        for (JsonObject other : comments) if (s(other, "replyid").equals(s(c, "id"))) replies++;
        o.addProperty("replyCount", replies);
        o.addProperty("isReply", s(c, "replyid").isEmpty() ? 0 : 1);
        o.addProperty("usefulCount", array(c, "usefulBy").size());
        o.addProperty("isUseful", !userId.isEmpty() && has(array(c, "usefulBy"), userId) ? 1 : 0);
        return o;
    }

    /** PUT /forumcomments/{topicId}/create {content, replyid?}: a reply names a comment of the same topic. */
    private Res createComment(Req r) {
        JsonObject t = topic(r.v("topicId")), b = r.json();
        if (s(b, "content").trim().isEmpty()) throw new HttpError(400, "评论内容不能为空");
        String replyId = s(b, "replyid");
        if (!replyId.isEmpty() && !s(comment(replyId), "topicId").equals(s(t, "id"))) throw new HttpError(400, "回复的评论不在这个话题下");
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(++d.seq));
        c.addProperty("topicId", s(t, "id"));
        c.addProperty("userId", s(r.user, "id"));
        c.addProperty("content", s(b, "content"));
        c.addProperty("createTime", now());
        if (!replyId.isEmpty()) c.addProperty("replyid", replyId);
        c.add("usefulBy", new JsonArray());
        comments.add(c);
        return json(201, commentOut(c, s(r.user, "id")));
    }

    private Res deleteComment(Req r) {
        JsonObject c = comment(r.v("id"));
        if (!s(c, "userId").equals(s(r.user, "id"))) throw new HttpError(403, "只能删除自己的评论");
        comments.remove(c);
        return noContent();
    }

    /** Flat string maps of the objects, for tests to read. */
    static List<Map<String, String>> maps(List<JsonObject> objects) {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonObject o : objects) {
            Map<String, String> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                m.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            out.add(m);
        }
        return out;
    }
}
