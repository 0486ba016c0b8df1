/* Stand-in for the app's backend server: the endpoints of user accounts: login, register, captchas, profile, messages, stars and comments of a user. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import stubserver.BackendServer.Auth;
import stubserver.BackendServer.HttpError;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Res;

import static stubserver.BackendServer.json;
import static stubserver.BackendServer.noContent;
import static stubserver.Store.list;
import static stubserver.Store.n;
import static stubserver.Store.obj;
import static stubserver.Store.s;

final class UserApi {

    /** The social platforms: path name, the user's key for the platform's id, and the id's key in social_identity. */
    private static final String[][] SOCIAL = {{"weixin", "wx_unionid", "unionid"}, {"qq", "qq_id", "uid"}, {"weibo", "wb_id", "uid"}};

    private final Store d;
    private final Random random = new Random();
    /** captcha token -> {mobile, code}. */
    private final Map<String, JsonObject> captchas = new HashMap<>();
    /** Mobiles whose captcha was validated and not yet used to register, reset a password or bind. */
    private final Set<String> verifiedMobiles = new HashSet<>();

    private UserApi(Store d) throws IOException {
        this.d = d;
        JsonObject seed;
        try (InputStream in = UserApi.class.getResourceAsStream("seed-user.json")) {
            if (in == null) throw new IOException("seed-user.json is not on the class path next to stubserver.UserApi");
            seed = BackendServer.GSON.fromJson(new String(readAll(in), "UTF-8").replace("{base}", d.base), JsonObject.class);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("profiles").entrySet()) {
            JsonObject u = Store.find(d.users, "id", e.getKey());
            for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) u.add(f.getKey(), f.getValue());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("stars").entrySet()) {
            for (JsonElement infoId : e.getValue().getAsJsonArray()) starredBy(Store.find(d.infos, "id", infoId.getAsString())).add(e.getKey());
        }
        d.messages.addAll(Store.objects(seed.getAsJsonArray("messages")));
    }

    static void register(BackendServer s, Store d) {
        UserApi a;
        try {
            a = new UserApi(d);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.on("POST", "/app/captcha/sms", Auth.NONE, a::sendSms);
        s.on("POST", "/app/captcha/validate", Auth.NONE, a::validateCaptcha);
        s.on("POST", "/app/users/login", Auth.BASIC, a::login);
        s.on("POST", "/app/users/_logout", Auth.NONE, a::logout);
        s.on("GET", "/app/users/check", Auth.BASIC, r -> {
            boolean taken = Store.find(d.users, "phone", r.p("mobile")) != null;
            JsonObject o = new JsonObject();
            o.addProperty("result", !taken);
            o.addProperty("message", taken ? "该手机号已被注册" : "");
            return json(o);
        });
        s.on("GET", "/app/users", Auth.BASIC, a::findUser);
        s.on("POST", "/app/users", Auth.BASIC, a::createUser);
        s.on("PUT", "/app/users/{key}/password", Auth.BASIC, a::resetPassword);
        s.on("GET", "/app/users/{id}", Auth.USER, r -> json(a.userOut(a.self(r))));
        s.on("PUT", "/app/users/{id}", Auth.USER, a::updateUser);
        s.on("PUT", "/app/users/{id}/headimg", Auth.USER, a::uploadHead);
        s.on("POST", "/app/users/{id}/binds/{kind}", Auth.USER, a::bind);
        s.on("DELETE", "/app/users/{id}/binds/{kind}", Auth.USER, a::unbind);
        s.on("GET", "/app/users/{id}/comments", Auth.USER, a::comments);
        s.on("DELETE", "/app/users/{id}/comments/{cid}", Auth.USER, a::deleteComment);
        s.on("GET", "/app/users/{id}/stars", Auth.USER, a::stars);
        // unstarring (DELETE /infos/{id}/stars) is the media area's, which keeps the item's star count
        // shop member messages: like every shop call, an unknown or ended session answers _AUTH_PASSED_:"false", not 401
        s.on("POST", "/mall/getNoReadMemberMessageCountList", Auth.NONE, a::unreadCounts);
        s.on("POST", "/mall/getMemberMessage", Auth.NONE, a::memberMessages);
        s.on("POST", "/mall/setMemberMessageAlreadyRead", Auth.NONE, r -> a.markRead(r, "messageId", r.p("messageId")));
        s.on("POST", "/mall/setAllMemberMessageAlreadyRead", Auth.NONE, r -> a.markRead(r, "messageType", r.p("messageType")));
    }

    // ---- captchas ----

    /** Makes a 6-digit code for the mobile, prints it to the log (the SMS) and answers its token. */
    private Res sendSms(Req r) {
        String mobile = s(r.json(), "mobile");
        if (!mobile.matches("1\\d{10}")) throw new HttpError(400, "手机号码格式错误");
        String code = String.format("%06d", random.nextInt(1000000)), token = Store.freshToken();
        JsonObject c = new JsonObject();
        c.addProperty("mobile", mobile);
        c.addProperty("code", code);
        captchas.put(token, c);
        d.smsCodes.put(mobile, code);
        BackendServer.log("SMS to " + mobile + ": 验证码 " + code);
        JsonObject o = new JsonObject();
        o.addProperty("captcha_token", token);
        return json(o);
    }

    /** A right code answers 204 and lets its mobile register, reset its password or be bound once. */
    private Res validateCaptcha(Req r) {
        JsonObject b = r.json(), c = captchas.get(s(b, "captcha_token"));
        if (c == null || !s(c, "code").equals(s(b, "captcha_code"))) throw new HttpError(400, "验证码错误");
        captchas.remove(s(b, "captcha_token"));
        verifiedMobiles.add(s(c, "mobile"));
        return noContent();
    }

    private void useVerified(String mobile) {
        if (!verifiedMobiles.remove(mobile)) throw new HttpError(403, "请先验证手机号");
    }

    // ---- login, register, password ----

    private Res login(Req r) {
        JsonObject b = r.json(), user;
        JsonObject social = obj(b, "social_identity");
        if (social != null) {
            String[] p = platform(social);
            user = Store.find(d.users, p[1], s(social.getAsJsonObject(p[0]), p[2]));
            if (user == null || s(user, p[1]).isEmpty()) throw new HttpError(404, "用户不存在");
        } else {
            String identity = s(b, "identity");
            user = Store.find(d.users, "phone", identity);
            if (user == null && !identity.isEmpty()) user = Store.find(d.users, "email", identity);
            if (user == null || s(user, "password").isEmpty() || !s(user, "password").equals(s(b, "password"))) {
                throw new HttpError(400, "用户名或密码错误");
            }
        }
        String token = Store.freshToken();
        d.sessions.put(token, s(user, "id"));
        BackendServer.log("login of user " + s(user, "id") + " on device " + s(b, "bind_device"));
        JsonObject o = Store.pick(user, "id", "nickname", "headimg");
        o.addProperty("authtoken", token);
        o.addProperty("username", s(user, "phone"));
        o.addProperty("is_init", 1);
        return json(o);
    }

    private Res logout(Req r) {
        String value = r.header("Authorization");
        if (value.startsWith(d.tokenPrefix)) d.sessions.remove(value.substring(d.tokenPrefix.length()).trim());
        return noContent();
    }

    /** GET /users?mobile= | email= | wx_unionid= | qqid= | wbid=: the user, or 404. */
    private Res findUser(Req r) {
        String[][] keys = {{"mobile", "phone"}, {"email", "email"}, {"wx_unionid", "wx_unionid"}, {"qqid", "qq_id"}, {"wbid", "wb_id"}};
        for (String[] k : keys) {
            if (r.p(k[0]).isEmpty()) continue;
            JsonObject u = Store.find(d.users, k[1], r.p(k[0]));
            if (u != null) return json(userOut(u));
        }
        throw new HttpError(404, "用户不存在");
    }

    /** POST /users: {mobile, password} for a verified mobile, or a social_identity. */
    private Res createUser(Req r) {
        JsonObject b = r.json(), social = obj(b, "social_identity"), user = new JsonObject();
        user.addProperty("id", String.valueOf(nextUserId()));
        if (social != null) {
            String[] p = platform(social);
            JsonObject ids = social.getAsJsonObject(p[0]);
            if (Store.find(d.users, p[1], s(ids, p[2])) != null) throw new HttpError(400, "该账号已注册");
            user.addProperty(p[1], s(ids, p[2]));
            user.addProperty("nickname", p[0] + "用户" + s(user, "id"));
        } else {
            String mobile = s(b, "mobile");
            if (!mobile.matches("1\\d{10}")) throw new HttpError(400, "手机号码格式错误");
            if (Store.find(d.users, "phone", mobile) != null) throw new HttpError(400, "该手机号已被注册");
            if (s(b, "password").length() < 6) throw new HttpError(400, "密码至少6位");
            useVerified(mobile);
            user.addProperty("phone", mobile);
            user.addProperty("password", s(b, "password"));
            user.addProperty("nickname", "用户" + mobile.substring(7));
        }
        user.addProperty("headimg", d.drawn(d.base + "/img/user" + s(user, "id") + ".png?w=96&h=96"));
        d.users.add(user);
        return json(201, userOut(user));
    }

    private long nextUserId() {
        long max = 10000;
        for (JsonObject u : d.users) max = Math.max(max, n(u, "id"));
        return max + 1;
    }

    /** PUT /users/mob_{mobile}/password {password}, after the mobile's captcha. */
    private Res resetPassword(Req r) {
        String key = r.v("key");
        if (!key.startsWith("mob_")) throw new HttpError(404, "用户不存在");
        JsonObject user = Store.find(d.users, "phone", key.substring(4));
        if (user == null) throw new HttpError(404, "该手机号未注册");
        String password = s(r.json(), "password");
        if (password.length() < 6) throw new HttpError(400, "密码至少6位");
        useVerified(key.substring(4));
        user.addProperty("password", password);
        return noContent();
    }

    // ---- profile ----

    /** The logged-in user, who must be the {id} of the path. */
    private JsonObject self(Req r) {
        if (!s(r.user, "id").equals(r.v("id"))) throw new HttpError(403, "无权访问其他用户");
        return r.user;
    }

    /** A user in the UserBean shape: binds are whether the ids are set. */
    private JsonObject userOut(JsonObject u) {
        JsonObject o = Store.pick(u, "headimg", "email", "name", "nickname", "city", "contact_number", "address", "birthday", "job",
                "wx_unionid", "qq_id", "wb_id");
        o.addProperty("id", n(u, "id"));
        o.addProperty("mobile", s(u, "phone"));
        o.addProperty("sex", n(u, "sex"));
        o.addProperty("point", n(u, "point"));
        o.addProperty("mobile_bind", s(u, "phone").isEmpty() ? 0 : 1);
        o.addProperty("wx_bind", s(u, "wx_unionid").isEmpty() ? 0 : 1);
        o.addProperty("qq_bind", s(u, "qq_id").isEmpty() ? 0 : 1);
        o.addProperty("wb_bind", s(u, "wb_id").isEmpty() ? 0 : 1);
        o.addProperty("has_pwd", s(u, "password").isEmpty() ? 0 : 1);
        o.addProperty("is_init", 1);
        o.addProperty("is_developer", n(u, "is_developer"));
        return o;
    }

    /** PUT /users/{id}: the fields sent; a nickname of 2-20 characters that no other user has, sex 1/2, codes of the lists. */
    private Res updateUser(Req r) {
        JsonObject u = self(r), b = r.json();
        if (b.has("nickname")) {
            String nick = s(b, "nickname").trim();
            if (nick.length() < 2 || nick.length() > 20) throw new HttpError(400, "昵称长度为2-20个字符");
            for (JsonObject other : d.users) {
                if (other != u && nick.equals(s(other, "nickname"))) throw new HttpError(400, "昵称已存在");
            }
            u.addProperty("nickname", nick);
        }
        if (b.has("sex")) {
            if (!s(b, "sex").matches("[012]")) throw new HttpError(400, "性别不正确");
            u.addProperty("sex", Integer.parseInt(s(b, "sex")));
        }
        for (String kind : new String[]{"job", "city"}) {
            if (!b.has(kind)) continue;
            if (Store.find(d.codes.get(kind), "value", s(b, kind)) == null) throw new HttpError(400, "代码不存在: " + s(b, kind));
            u.addProperty(kind, s(b, kind));
        }
        if (b.has("password")) {
            if (!s(u, "password").equals(s(b, "orig_password"))) throw new HttpError(400, "原密码错误");
            if (s(b, "password").length() < 6) throw new HttpError(400, "密码至少6位");
            u.addProperty("password", s(b, "password"));
        }
        for (String k : new String[]{"birthday", "name", "contact_number", "address", "email", "headimg"}) {
            if (b.has(k)) u.addProperty(k, s(b, k));
        }
        return json(userOut(u));
    }

    /** PUT /users/{id}/headimg, multipart part "file": the picture is kept, the user gets its address. */
    private Res uploadHead(Req r) {
        JsonObject u = self(r);
        String url = r.header("Content-Type").startsWith("multipart/form-data") ? d.keepUpload(r.raw, "head" + s(u, "id") + "-") : null;
        if (url == null) throw new HttpError(400, "没有上传文件");
        u.addProperty("headimg", url);
        return json(userOut(u));
    }

    // ---- binds ----

    private Res bind(Req r) {
        JsonObject u = self(r), b = r.json();
        if ("mobile".equals(r.v("kind"))) {
            String mobile = s(b, "mobile");
            JsonObject owner = Store.find(d.users, "phone", mobile);
            if (owner != null && owner != u) throw new HttpError(400, "该手机号已绑定其他账号");
            useVerified(mobile);
            u.addProperty("phone", mobile);
            return noContent();
        }
        String[] p = platform(r.v("kind"));
        JsonObject social = obj(b, "social_identity"), ids = social == null ? null : obj(social, p[0]);
        if (ids == null || s(ids, p[2]).isEmpty()) throw new HttpError(400, "缺少第三方账号信息");
        JsonObject owner = Store.find(d.users, p[1], s(ids, p[2]));
        if (owner != null && owner != u) throw new HttpError(400, "该账号已绑定其他用户");
        u.addProperty(p[1], s(ids, p[2]));
        return noContent();
    }

    private Res unbind(Req r) {
        JsonObject u = self(r);
        u.remove("mobile".equals(r.v("kind")) ? "phone" : platform(r.v("kind"))[1]);
        return noContent();
    }

    private static String[] platform(JsonObject social) {
        for (String[] p : SOCIAL) if (social.has(p[0])) return p;
        throw new HttpError(400, "不支持的第三方平台");
    }

    private static String[] platform(String name) {
        for (String[] p : SOCIAL) if (p[0].equals(name)) return p;
        throw new HttpError(404, "不支持的绑定类型: " + name);
    }

    // ---- a user's comments and stars ----

    private JsonObject info(String id) {
        JsonObject i = Store.find(d.infos, "id", id);
        if (i == null) throw new HttpError(404, "资讯不存在");
        return i;
    }

    JsonArray starredBy(JsonObject info) {
        if (!info.has("starred_by")) info.add("starred_by", new JsonArray());
        return info.getAsJsonArray("starred_by");
    }

    /** A page of items newest first by order, cut by the older_than / newer_than cursors and limit. */
    private static List<JsonObject> page(Req r, List<JsonObject> items) {
        long older = r.pl("older_than", Long.MAX_VALUE), newer = r.pl("newer_than", Long.MIN_VALUE);
        int limit = Math.max(1, Math.min(r.pi("limit", 20), 100));
        items.sort((a, b) -> Long.compare(n(b, "order"), n(a, "order")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) if (out.size() < limit && n(o, "order") < older && n(o, "order") > newer) out.add(o);
        return out;
    }

    private Res comments(Req r) {
        JsonObject u = self(r);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : d.comments) {
            if (!s(c, "user_id").equals(s(u, "id"))) continue;
            JsonObject info = info(s(c, "object_id")), o = Store.pick(c, "id", "user_id", "order", "comment", "publish_at");
            o.addProperty("object_id", s(info, "id"));
            o.addProperty("object_link", d.base + "/h5/info/" + s(info, "id"));
            o.addProperty("object_title", s(info, "title"));
            o.addProperty("object_type", s(info, "type"));
            o.addProperty("headimg", s(u, "headimg"));
            o.addProperty("nickname", s(u, "nickname"));
            o.addProperty("like", String.valueOf(n(c, "like")));
            o.addProperty("dislike", "0");
            o.addProperty("star", String.valueOf(n(info, "star")));
            mine.add(o);
        }
        return json(list(page(r, mine)));
    }

    private Res deleteComment(Req r) {
        JsonObject u = self(r), c = Store.find(d.comments, "id", r.v("cid"));
        if (c == null || !s(c, "user_id").equals(s(u, "id"))) throw new HttpError(404, "评论不存在");
        d.comments.remove(c);
        JsonObject info = Store.find(d.infos, "id", s(c, "object_id"));
        if (info != null && n(info, "comment") > 0) info.addProperty("comment", n(info, "comment") - 1);
        return noContent();
    }

    /** The infos the user starred, by the info's order. */
    private Res stars(Req r) {
        JsonObject u = self(r);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject i : d.infos) {
            if (!i.has("starred_by") || !i.getAsJsonArray("starred_by").contains(new com.google.gson.JsonPrimitive(s(u, "id")))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", s(u, "id") + "_" + s(i, "id"));
            o.addProperty("user_id", s(u, "id"));
            o.addProperty("order", s(i, "order"));
            o.addProperty("object_id", s(i, "id"));
            o.addProperty("object_link", d.base + "/h5/info/" + s(i, "id"));
            o.addProperty("object_title", s(i, "title"));
            o.addProperty("object_type", s(i, "type"));
            o.addProperty("create_at", s(i, "publish_at"));
            mine.add(o);
        }
        return json(list(page(r, mine)));
    }

    // ---- shop member messages ----

    private List<JsonObject> messagesOf(Req r, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : d.messages) {
            if (s(m, "userId").equals(s(r.user, "id")) && (type.isEmpty() || type.equals(s(m, "messageType")))) out.add(m);
        }
        return out;
    }

    private static Res notLoggedIn() {
        JsonObject o = MallApi.ok();
        o.addProperty("success", "false");
        o.addProperty("_AUTH_PASSED_", "false");
        o.addProperty("_ERROR_MESSAGE_", "请先登录");
        return json(o);
    }

    private Res unreadCounts(Req r) {
        if (r.user == null) return notLoggedIn();
        Map<String, Integer> counts = new java.util.TreeMap<>();
        for (JsonObject m : messagesOf(r, "")) {
            counts.merge(s(m, "messageType"), "0".equals(s(m, "messageReadStatus")) ? 1 : 0, Integer::sum);
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("messageType", e.getKey());
            row.addProperty("count", e.getValue());
            rows.add(row);
        }
        JsonObject o = MallApi.ok();
        o.add("rows", rows);
        return json(o);
    }

    /** ?messageType&page(1-based)&rows: newest first. */
    private Res memberMessages(Req r) {
        if (r.user == null) return notLoggedIn();
        List<JsonObject> all = messagesOf(r, r.p("messageType"));
        all.sort((a, b) -> s(b, "createdStamp").compareTo(s(a, "createdStamp")));
        int page = Math.max(1, r.pi("page", 1)), rows = Math.max(1, Math.min(r.pi("rows", 20), 100));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) {
            JsonObject m = all.get(i).deepCopy();
            m.remove("userId");
            out.add(m);
        }
        JsonObject o = MallApi.ok();
        o.addProperty("total", all.size());
        o.add("rows", out);
        return json(o);
    }

    private Res markRead(Req r, String key, String value) {
        if (r.user == null) return notLoggedIn();
        if (value.isEmpty()) return MallApi.fail("缺少参数" + key);
        for (JsonObject m : messagesOf(r, "")) if (value.equals(s(m, key))) m.addProperty("messageReadStatus", "1");
        return json(MallApi.ok());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int k; (k = in.read(buf)) > 0; ) out.write(buf, 0, k);
        return out.toByteArray();
    }
}
