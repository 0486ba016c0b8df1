/* Stand-in for the app's backend server: the shop endpoints under APIContacts.mallApiUrl (/mall/...)
 * and the member's gift tickets under APIContacts.appApiUrl (/app/users/{id}/tickets). The shop
 * answers HTTP 200 with the envelope {success:"true"|"false", _ERROR_MESSAGE_, ...}; a call that
 * needs a member and has none answers _AUTH_PASSED_:"false". State is seeded from seed-mall.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.BackendServer.Auth;
import stubserver.BackendServer.Handler;
import stubserver.BackendServer.HttpError;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Res;

import static stubserver.BackendServer.html;
import static stubserver.BackendServer.json;
import static stubserver.Store.find;
import static stubserver.Store.objects;
import static stubserver.Store.pick;
import static stubserver.Store.s;

final class MallApi {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[][] STATES = {{"WAITTING_PAY", "待付款"}, {"WAITTING_RECEIVE", "待收货"},
            {"FINISHED", "已完成"}, {"CANCELED", "已取消"}, {"REFUNDED", "已退款"}};

    private final Store d;
    /** The seed products this file adds to the shared list, so that a reset can take them out again. */
    private final List<JsonObject> added = new ArrayList<>();
    private List<JsonObject> variants, featureGroups, comments, reports, coupons, provinces, invoiceContents,
            addresses, orders, tickets;
    private JsonObject pages;
    /** user id -> product id -> cart line {count, selected}, in the order the lines were added. */
    private final Map<String, Map<String, JsonObject>> carts = new LinkedHashMap<>();

    private MallApi(Store d) {
        this.d = d;
    }

    static void register(BackendServer s, Store d) {
        MallApi m = new MallApi(d);
        d.mall = m;
        m.load();
        s.on("POST", "/mall/searchProduct", Auth.NONE, m::searchProduct);
        // product page
        s.on("POST", "/mall/getProductFeatureDetail", Auth.NONE, m::productDetail);
        s.on("POST", "/mall/getProductIdByFeature", Auth.NONE, m::productIdByFeature);
        s.on("GET", "/mall/detail/{id}", Auth.NONE, r -> {
            JsonObject p = m.product(r.v("id"));
            return html(s(p, "productName"), s(p, "description"));
        });
        s.on("POST", "/mall/getProComments", Auth.NONE, m::productComments);
        s.on("POST", "/mall/addProductCommentUsefulCount", Auth.NONE, user(m::toggleUseful));
        s.on("POST", "/mall/addProductCommentReport", Auth.NONE, user(m::reportComment));
        s.on("POST", "/mall/getPageDataId", Auth.NONE, m::pageDataId);
        s.on("POST", "/mall/getPageDetailInfoByPageDataId", Auth.NONE, m::pageDetail);
        // cart
        s.on("POST", "/mall/addProductToCart", Auth.NONE, user(m::addToCart));
        s.on("POST", "/mall/getCartProductNum", Auth.NONE, user(r -> {
            int n = 0;
            for (JsonObject line : m.cart(r).values()) n += line.get("count").getAsInt();
            JsonObject o = ok();
            o.addProperty("data", n);
            return json(o);
        }));
        s.on("POST", "/mall/queryCart", Auth.NONE, user(r -> json(m.cartOut(r))));
        s.on("POST", "/mall/updCart", Auth.NONE, user(m::updateCart));
        // checkout and orders
        s.on("POST", "/mall/getCartBalanceProductInfo", Auth.NONE, user(m::balanceInfo));
        s.on("POST", "/mall/getValidCouponByCart", Auth.NONE, user(r -> json(rows(m.couponsForCart(r)))));
        s.on("POST", "/mall/getInvoiceContentDict", Auth.NONE, user(r -> {
            JsonObject o = ok();
            o.add("data", array(m.invoiceContents));
            return json(o);
        }));
        s.on("POST", "/mall/commitOrderForCartBalance", Auth.NONE, user(m::commitOrder));
        s.on("POST", "/mall/payOrderByAlipay", Auth.NONE, user(m::payByAlipay));
        s.on("POST", "/mall/payOrderByWXPay", Auth.NONE, user(m::payByWx));
        s.on("POST", "/mall/queryMemberOrderList", Auth.NONE, user(m::orderList));
        s.on("POST", "/mall/queryMemberOrderDetail", Auth.NONE, user(r -> {
            JsonObject o = ok();
            o.add("data", m.orderOut(m.order(r)));
            return json(o);
        }));
        s.on("POST", "/mall/cancelOrderByMember", Auth.NONE, user(r -> m.changeState(r, "WAITTING_PAY", "CANCELED")));
        s.on("POST", "/mall/refundOrderByMember", Auth.NONE, user(r -> m.changeState(r, "WAITTING_RECEIVE", "REFUNDED")));
        s.on("POST", "/mall/finishOrderByMember", Auth.NONE, user(r -> m.changeState(r, "WAITTING_RECEIVE", "FINISHED")));
        s.on("POST", "/mall/getWuliuInfo", Auth.NONE, user(m::logistics));
        s.on("POST", "/mall/queryMemberOrderCount", Auth.NONE, user(m::orderCounts));
        // reviews of bought products
        s.on("POST", "/mall/queryNoCommentOrderProductList", Auth.NONE, user(m::uncommented));
        s.on("POST", "/mall/queryCommentedOrderProductList", Auth.NONE, user(m::commented));
        s.on("POST", "/mall/commitProductComment", Auth.NONE, user(m::commitComment));
        // coupons
        s.on("POST", "/mall/getMemberCoupon", Auth.NONE, user(m::memberCoupons));
        s.on("POST", "/mall/getCouponProduct", Auth.NONE, user(m::couponProducts));
        s.on("POST", "/mall/receiveCoupon", Auth.NONE, user(m::receiveCoupon));
        // addresses and regions
        s.on("POST", "/mall/getPostalAddressList", Auth.NONE, user(m::addressList));
        s.on("POST", "/mall/getDefaultPostalAddress", Auth.NONE, user(m::defaultAddress));
        s.on("POST", "/mall/addPostalAddress", Auth.NONE, user(r -> m.saveAddress(r, null)));
        s.on("POST", "/mall/updateAddress", Auth.NONE, user(r -> m.saveAddress(r, m.address(r))));
        s.on("POST", "/mall/setDefaultPostalAddress", Auth.NONE, user(r -> {
            m.makeDefault(m.address(r));
            return json(ok());
        }));
        s.on("POST", "/mall/deletePostalAddress", Auth.NONE, user(m::deleteAddress));
        s.on("POST", "/mall/getProvince", Auth.NONE, r -> json(rows(m.regions(m.provinces, "provinceId", "provinceName"))));
        s.on("POST", "/mall/getCityByProvince", Auth.NONE, r -> json(rows(m.regions(
                children(find(m.provinces, "provinceId", r.p("provinceId")), "cities"), "cityId", "cityName", "cityCodeBaiduMap"))));
        s.on("POST", "/mall/getDistrictByCity", Auth.NONE, r -> json(rows(m.regions(
                children(m.city(r.p("cityId")), "districts"), "districtId", "districtName"))));
        // gift tickets (app API)
        s.on("GET", "/app/users/{id}/tickets", Auth.USER, m::ticketList);
        s.on("GET", "/app/users/{id}/tickets/{ticket}", Auth.USER, r -> {
            JsonObject t = find(m.ownTickets(r), "id", r.v("ticket"));
            if (t == null) throw new HttpError(404, "卡券不存在");
            return json(ticketOut(t));
        });
    }

    /** (Re)loads the shop's state from seed-mall.json: carts, orders, coupons, addresses, comments, tickets. */
    void load() {
        JsonObject seed;
        try (InputStream in = MallApi.class.getResourceAsStream("seed-mall.json")) {
            if (in == null) throw new IOException("seed-mall.json is not on the class path next to stubserver.MallApi");
            byte[] all = new byte[0];
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                byte[] grown = java.util.Arrays.copyOf(all, all.length + n);
                System.arraycopy(buf, 0, grown, all.length, n);
                all = grown;
            }
            String text = new String(all, java.nio.charset.StandardCharsets.UTF_8).replace("{base}", d.base);
            seed = BackendServer.GSON.fromJson(text, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        d.products.removeAll(added);
        added.clear();
        added.addAll(objects(seed.getAsJsonArray("products")));
        d.products.addAll(added);
        variants = objects(seed.getAsJsonArray("variants"));
        featureGroups = objects(seed.getAsJsonArray("featureGroups"));
        comments = objects(seed.getAsJsonArray("comments"));
        reports = new ArrayList<>();
        pages = seed.getAsJsonObject("pages");
        coupons = objects(seed.getAsJsonArray("coupons"));
        provinces = objects(seed.getAsJsonArray("provinces"));
        invoiceContents = objects(seed.getAsJsonArray("invoiceContents"));
        addresses = objects(seed.getAsJsonArray("addresses"));
        tickets = objects(seed.getAsJsonArray("tickets"));
        carts.clear();
        orders = new ArrayList<>();
        for (JsonObject o : objects(seed.getAsJsonArray("orders"))) {
            JsonObject coupon = find(coupons, "id", s(o, "couponId"));
            JsonObject order = newOrder(s(o, "userId"), o.getAsJsonArray("lines"), coupon, addressSnapshot(find(addresses, "addressId", s(o, "addressId"))), null);
            order.addProperty("orderId", s(o, "orderId"));
            order.addProperty("orderSerialNo", s(o, "createdStamp").substring(0, 10).replace("-", "") + s(o, "orderId").substring(1));
            order.addProperty("stateId", s(o, "stateId"));
            order.addProperty("createdStamp", s(o, "createdStamp"));
            order.add("logistics", o.get("logistics"));
            orders.add(order);
        }
    }

    // ---- envelope ----

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", "true");
        return o;
    }

    static Res fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", "false");
        o.addProperty("_ERROR_MESSAGE_", message);
        return json(o);
    }

    /** A failure answer thrown from deep inside a handler. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    /** Wraps a handler that needs a logged-in member: without one the app is told to log in again. */
    private static Handler user(Handler h) {
        return r -> {
            if (r.user == null) {
                JsonObject o = new JsonObject();
                o.addProperty("success", "false");
                o.addProperty("_AUTH_PASSED_", "false");
                o.addProperty("_ERROR_MESSAGE_", "请先登录");
                return json(o);
            }
            try {
                return h.handle(r);
            } catch (Fail e) {
                return fail(e.getMessage());
            }
        };
    }

    private static JsonObject rows(List<JsonObject> list) {
        JsonObject o = ok();
        o.addProperty("total", list.size());
        o.add("rows", array(list));
        return o;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o.deepCopy());
        return a;
    }

    /** Page (1-based) of rows from the request's page and rows. */
    private static <T> List<T> page(Req r, List<T> all) {
        int page = Math.max(1, r.pi("page", 1)), rows = Math.max(1, Math.min(r.pi("rows", 20), 100));
        return all.subList(Math.min(all.size(), (page - 1) * rows), Math.min(all.size(), page * rows));
    }

    private static String uid(Req r) {
        return s(r.user, "id");
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---- products ----

    JsonObject product(String id) {
        JsonObject p = find(d.products, "productId", id);
        if (p == null) p = find(variants, "productId", id);
        if (p == null) throw new Fail("商品不存在: " + id);
        return p;
    }

    private static double price(JsonObject p) {
        return p.get("promoPrice").getAsDouble();
    }

    private static JsonArray promotions(JsonObject p) {
        return p.has("promotions") ? p.getAsJsonArray("promotions").deepCopy() : new JsonArray();
    }

    private JsonObject featureGroup(String productId) {
        for (JsonObject g : featureGroups) if (g.getAsJsonObject("variants").has(productId)) return g;
        return null;
    }

    /**
     * /searchProduct?category&filter&orderby&sort&page&rows&region: products of the category (empty =
     * all) whose name or description holds filter, sorted by orderby (createdStamp, salePrice,
     * promoPrice, productName) ASC or DESC, page 1-based of rows; total counts all matches.
     */
    private Res searchProduct(Req r) {
        String category = r.p("category"), filter = r.p("filter"), orderBy = r.p("orderby");
        if (!orderBy.isEmpty() && !orderBy.matches("createdStamp|salePrice|promoPrice|productName")) {
            return fail("不支持的排序字段: " + orderBy);
        }
        String key = orderBy.isEmpty() ? "createdStamp" : orderBy;
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : d.products) {
            if (!category.isEmpty() && !category.equals(s(p, "category"))) continue;
            if (!filter.isEmpty() && !(s(p, "productName") + s(p, "description")).contains(filter)) continue;
            all.add(p);
        }
        Comparator<JsonObject> by = key.endsWith("Price")
                ? Comparator.comparingDouble((JsonObject p) -> p.get(key).getAsDouble())
                : Comparator.comparing((JsonObject p) -> s(p, key));
        all.sort("ASC".equalsIgnoreCase(r.p("sort")) ? by : by.reversed());
        JsonArray out = new JsonArray();
        for (JsonObject p : page(r, all)) out.add(productRow(p));
        JsonObject res = ok();
        res.addProperty("total", all.size());
        res.add("rows", out);
        return json(res);
    }

    /** A product in the list-row shape: prices are numbers, promotions a list (empty when none). */
    static JsonObject productRow(JsonObject p) {
        JsonObject o = pick(p, "productId", "productName", "description", "listPageImgUri");
        o.addProperty("promoPrice", p.get("promoPrice").getAsDouble());
        o.addProperty("salePrice", p.get("salePrice").getAsDouble());
        o.add("promotions", promotions(p));
        return o;
    }

    /**
     * /getProductFeatureDetail?productId: the product page: pictures, prices, the detail pages, and
     * the spec choices of its group with this product's own items checked.
     */
    private Res productDetail(Req r) {
        try {
            String id = r.p("productId");
            JsonObject p = product(id), g = featureGroup(id);
            JsonObject prod = pick(p, "productId", "productName", "description", "listPageImgUri");
            prod.addProperty("pProductId", g == null ? id : s(g, "pProductId"));
            prod.addProperty("state", "ON_SALE");
            prod.addProperty("detailUri", d.base + "/mall/detail/" + id);
            prod.addProperty("detailDragUri", d.base + "/mall/detail/" + id + "?drag=1");
            prod.addProperty("productSharedUrl", d.base + "/mall/detail/" + id);
            JsonObject proPrice = new JsonObject();
            proPrice.addProperty("productId", id);
            proPrice.addProperty("promoPrice", price(p));
            proPrice.addProperty("salePrice", p.get("salePrice").getAsDouble());
            prod.add("proPrice", proPrice);
            JsonArray pictures = new JsonArray();
            for (String uri : new String[]{s(p, "listPageImgUri"), s(p, "listPageImgUri").replace(".png", "b.png")}) {
                JsonObject pic = new JsonObject();
                pic.addProperty("productId", id);
                pic.addProperty("imageUri", d.drawn(uri));
                pictures.add(pic);
            }
            prod.add("pictures", pictures);
            JsonArray features = new JsonArray();
            if (g != null) {
                Set<String> own = new HashSet<>();
                for (JsonElement e : g.getAsJsonObject("variants").getAsJsonArray(id)) own.add(e.getAsString());
                for (JsonObject c : objects(g.getAsJsonArray("categories"))) {
                    JsonObject f = pick(c, "categoryName");
                    JsonArray items = new JsonArray();
                    for (JsonObject item : objects(c.getAsJsonArray("items"))) {
                        JsonObject i = pick(item, "itemId", "itemName");
                        i.addProperty("isChecked", String.valueOf(own.contains(s(item, "itemId"))));
                        items.add(i);
                    }
                    f.add("productFeatureItemList", items);
                    features.add(f);
                }
            }
            JsonObject data = new JsonObject();
            data.add("product", prod);
            data.add("featureList", features);
            data.add("promotions", promotions(p));
            JsonObject o = ok();
            o.add("data", data);
            return json(o);
        } catch (Fail e) {
            return fail(e.getMessage());
        }
    }

    /** /getProductIdByFeature?feature=<itemIds joined by _>&productId=<group id>: the product with exactly those items. */
    private Res productIdByFeature(Req r) {
        Set<String> wanted = new HashSet<>(java.util.Arrays.asList(r.p("feature").split("_")));
        JsonObject g = find(featureGroups, "pProductId", r.p("productId"));
        if (g != null) {
            for (Map.Entry<String, JsonElement> v : g.getAsJsonObject("variants").entrySet()) {
                Set<String> items = new HashSet<>();
                for (JsonElement e : v.getValue().getAsJsonArray()) items.add(e.getAsString());
                if (items.equals(wanted)) {
                    JsonObject o = ok();
                    o.addProperty("data", v.getKey());
                    return json(o);
                }
            }
        }
        return fail("该规格的商品暂无");
    }

    // ---- product comments ----

    private JsonObject commentOut(JsonObject c, JsonObject asking) {
        JsonObject o = pick(c, "commentId", "productId", "commentLevel", "commentText", "createdStamp");
        JsonObject author = find(d.users, "id", s(c, "userId"));
        o.addProperty("commentor", s(author, "nickname"));
        o.addProperty("avatarImageUri", s(author, "headimg"));
        JsonArray useful = c.getAsJsonArray("usefulBy");
        o.addProperty("usefulCount", String.valueOf(useful.size()));
        o.addProperty("addUsefulCountAlready", asking != null && useful.contains(asking.get("id")));
        return o;
    }

    /** /getProComments?productId&page&rows: the product's reviews, newest first. */
    private Res productComments(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : comments) if (s(c, "productId").equals(r.p("productId"))) all.add(c);
        all.sort(Comparator.comparing((JsonObject c) -> s(c, "createdStamp")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : page(r, all)) out.add(commentOut(c, r.user));
        return json(rows(out));
    }

    /** /addProductCommentUsefulCount?commentId: marks the review useful for the member, or takes the mark back. */
    private Res toggleUseful(Req r) {
        JsonObject c = find(comments, "commentId", r.p("commentId"));
        if (c == null) return fail("评论不存在");
        JsonArray useful = c.getAsJsonArray("usefulBy");
        if (!useful.remove(r.user.get("id"))) useful.add(r.user.get("id"));
        JsonObject out = commentOut(c, r.user), data = new JsonObject();
        data.add("usefulCount", out.get("usefulCount"));
        data.add("addUsefulCountAlready", out.get("addUsefulCountAlready"));
        JsonObject o = ok();
        o.add("data", data);
        return json(o);
    }

    /** /addProductCommentReport (form commentId, reportContent). */
    private Res reportComment(Req r) {
        if (find(comments, "commentId", r.p("commentId")) == null) return fail("评论不存在");
        if (r.p("reportContent").isEmpty()) return fail("请填写举报内容");
        JsonObject report = pick(r.user, "id");
        report.addProperty("commentId", r.p("commentId"));
        report.addProperty("reportContent", r.p("reportContent"));
        reports.add(report);
        return json(ok());
    }

    // ---- page builder (promotions on the product page) ----

    private Res pageDataId(Req r) {
        JsonObject p = Store.obj(pages, r.p("pageSequence"));
        if (p == null) return fail("页面不存在");
        JsonObject o = ok();
        o.addProperty("pageDataId", s(p, "pageDataId"));
        return json(o);
    }

    private Res pageDetail(Req r) {
        for (Map.Entry<String, JsonElement> e : pages.entrySet()) {
            JsonObject p = e.getValue().getAsJsonObject();
            if (!s(p, "pageDataId").equals(r.p("pageDataId"))) continue;
            JsonObject region = new JsonObject();
            region.add("aList", p.getAsJsonArray("aList").deepCopy());
            JsonArray regions = new JsonArray();
            regions.add(region);
            JsonObject data = new JsonObject();
            data.add("region", regions);
            JsonObject o = ok();
            o.add("data", data);
            return json(o);
        }
        return fail("页面不存在");
    }

    // ---- cart ----

    private Map<String, JsonObject> cart(Req r) {
        return carts.computeIfAbsent(uid(r), k -> new LinkedHashMap<>());
    }

    /** The member's cart in the /queryCart shape; the totals count the selected lines only. */
    private JsonObject cartOut(Req r) {
        JsonArray products = new JsonArray();
        double total = 0;
        int selectedCount = 0;
        for (Map.Entry<String, JsonObject> e : cart(r).entrySet()) {
            JsonObject p = product(e.getKey()), line = e.getValue();
            int count = line.get("count").getAsInt();
            boolean selected = line.get("selected").getAsBoolean();
            JsonObject o = pick(p, "productId", "productName", "description", "listPageImgUri");
            o.addProperty("payablePrice", price(p));
            o.addProperty("productCount", count);
            o.addProperty("selected", selected);
            o.addProperty("state", "ON_SALE");
            o.add("promotions", promotions(p));
            products.add(o);
            if (selected) {
                total += price(p) * count;
                selectedCount += count;
            }
        }
        JsonObject data = new JsonObject();
        data.add("products", products);
        data.addProperty("totalAmountPayable", money(total));
        data.addProperty("totalProductCount", selectedCount);
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /** /addProductToCart?productId&productCount: adds to the line (a new line comes selected). */
    private Res addToCart(Req r) {
        product(r.p("productId"));
        int count = r.pi("productCount", 1);
        if (count < 1) return fail("商品数量不正确");
        JsonObject line = cart(r).get(r.p("productId"));
        if (line == null) {
            line = new JsonObject();
            line.addProperty("count", 0);
            line.addProperty("selected", true);
            cart(r).put(r.p("productId"), line);
        }
        if (line.get("count").getAsInt() + count > 999) return fail("单件商品最多购买999件");
        line.addProperty("count", line.get("count").getAsInt() + count);
        return json(ok());
    }

    /** /updCart?productId[&productCount]&action: changes the cart and answers the whole cart. */
    private Res updateCart(Req r) {
        Map<String, JsonObject> cart = cart(r);
        String action = r.p("action");
        JsonObject line = cart.get(r.p("productId"));
        boolean needsLine = action.matches("change_status|add|reduce|update|delete");
        if (needsLine && line == null) return fail("购物车中没有该商品");
        int count = needsLine ? line.get("count").getAsInt() : 0;
        switch (action) {
            case "change_status":
                line.addProperty("selected", !line.get("selected").getAsBoolean());
                break;
            case "add":
                if (count >= 999) return fail("单件商品最多购买999件");
                line.addProperty("count", count + 1);
                break;
            case "reduce":
                if (count <= 1) return fail("商品数量不能少于1件");
                line.addProperty("count", count - 1);
                break;
            case "update":
                int to = r.pi("productCount", 0);
                if (to < 1 || to > 999) return fail("商品数量应在1到999之间");
                line.addProperty("count", to);
                break;
            case "delete":
                cart.remove(r.p("productId"));
                break;
            case "select_all":
            case "unselect_all":
                for (JsonObject l : cart.values()) l.addProperty("selected", action.equals("select_all"));
                break;
            case "delete_all":
                cart.clear();
                break;
            default:
                return fail("不支持的操作: " + action);
        }
        return json(cartOut(r));
    }

    // ---- checkout ----

    /** The selected cart lines as order lines [{productId, count}]. */
    private JsonArray selectedLines(Req r) {
        JsonArray lines = new JsonArray();
        for (Map.Entry<String, JsonObject> e : cart(r).entrySet()) {
            if (!e.getValue().get("selected").getAsBoolean()) continue;
            JsonObject l = new JsonObject();
            l.addProperty("productId", e.getKey());
            l.add("count", e.getValue().get("count"));
            lines.add(l);
        }
        if (lines.size() == 0) throw new Fail("请先选择要结算的商品");
        return lines;
    }

    private static String couponState(JsonObject c) {
        if (!s(c, "usedOrder").isEmpty()) return "used";
        return s(c, "validDate").compareTo(LocalDate.now().toString()) < 0 ? "expired" : "unused";
    }

    /** The amount of the lines that the coupon applies to. */
    private double couponBase(JsonObject coupon, JsonArray lines) {
        double base = 0;
        for (JsonObject l : objects(lines)) {
            String id = s(l, "productId");
            if ("0".equals(s(coupon, "scope")) || coupon.getAsJsonArray("products").contains(new com.google.gson.JsonPrimitive(id))) {
                base += price(product(id)) * l.get("count").getAsInt();
            }
        }
        return base;
    }

    private boolean usable(JsonObject coupon, JsonArray lines) {
        double base = couponBase(coupon, lines);
        return "unused".equals(couponState(coupon)) && base > 0 && base >= coupon.get("minAmount").getAsDouble();
    }

    private static JsonObject couponOut(JsonObject c) {
        JsonObject o = pick(c, "id", "key", "name", "kind", "preferential", "validDate", "scope");
        o.addProperty("type", "1");
        o.addProperty("level", "1");
        o.addProperty("tag", s(c, "kind"));
        return o;
    }

    /** /getValidCouponByCart: the member's unused coupons that apply to the selected cart lines. */
    private List<JsonObject> couponsForCart(Req r) {
        JsonArray lines = selectedLines(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : coupons) if (s(c, "owner").equals(uid(r)) && usable(c, lines)) out.add(couponOut(c));
        return out;
    }

    /** The coupon asked for (by id, and key when given), which must be the member's and apply to the lines. */
    private JsonObject couponFor(Req r, JsonArray lines) {
        if (r.p("couponId").isEmpty()) return null;
        JsonObject c = find(coupons, "id", r.p("couponId"));
        if (c == null || !s(c, "owner").equals(uid(r)) || (!r.p("couponKey").isEmpty() && !r.p("couponKey").equals(s(c, "key")))) {
            throw new Fail("优惠券不存在");
        }
        if (!usable(c, lines)) throw new Fail("该优惠券不能用于本订单");
        return c;
    }

    /**
     * An order (WAITTING_PAY) of the lines at today's prices: a coupon takes off its amount (at most
     * the amount it applies to); freight is 10 below 99 yuan of goods.
     */
    private JsonObject newOrder(String userId, JsonArray lines, JsonObject coupon, JsonObject address, JsonObject invoice) {
        JsonObject o = new JsonObject();
        o.addProperty("memberId", userId);
        o.addProperty("createdStamp", now());
        o.addProperty("stateId", "WAITTING_PAY");
        JsonArray out = new JsonArray();
        double goods = 0;
        for (JsonObject l : objects(lines)) {
            JsonObject p = product(s(l, "productId"));
            int count = l.get("count").getAsInt();
            JsonObject line = pick(p, "productId", "productName", "description", "listPageImgUri");
            line.addProperty("count", count);
            line.addProperty("price", price(p));
            line.add("promotions", promotions(p));
            line.addProperty("hasComment", false);
            out.add(line);
            goods += price(p) * count;
        }
        double off = coupon == null ? 0 : Math.min(Double.parseDouble(s(coupon, "preferential")), couponBase(coupon, lines));
        double freight = goods >= 99 ? 0 : 10;
        o.add("lines", out);
        o.addProperty("couponId", coupon == null ? "" : s(coupon, "id"));
        o.addProperty("totalProductPrice", money(goods));
        o.addProperty("totalPromotionAmount", money(off));
        o.addProperty("expressFee", freight);
        o.addProperty("totalAmountPayable", money(goods - off + freight));
        o.add("address", address);
        o.add("invoice", invoice == null ? JsonNull.INSTANCE : invoice);
        return o;
    }

    /** The order's lines in the app's order-product shape. */
    private static JsonArray orderLines(JsonObject o) {
        JsonArray out = new JsonArray();
        for (JsonObject l : objects(o.getAsJsonArray("lines"))) {
            int count = l.get("count").getAsInt();
            JsonObject line = pick(l, "productId");
            line.addProperty("orderId", s(o, "orderId"));
            line.addProperty("count", String.valueOf(count));
            line.addProperty("hasComment", s(l, "hasComment"));
            JsonObject detail = pick(l, "productId", "productName", "description", "listPageImgUri");
            detail.addProperty("orderId", s(o, "orderId"));
            line.add("orderProductDetail", detail);
            JsonObject price = pick(l, "productId");
            price.addProperty("orderId", s(o, "orderId"));
            price.addProperty("payablePrice", l.get("price").getAsDouble());
            line.add("orderProductPrice", price);
            line.addProperty("productTotalAmountPayable", money(l.get("price").getAsDouble() * count));
            line.add("promotionList", l.get("promotions").deepCopy());
            line.add("orderProductFeatureList", new JsonArray());
            for (JsonObject p : objects(l.getAsJsonArray("promotions"))) {
                if ("PRODUCT_GIFT".equals(s(p, "type"))) {
                    line.addProperty("giftName", s(p, "giftName"));
                    line.addProperty("giftCount", String.valueOf(p.get("giftCount").getAsInt() * count));
                }
            }
            out.add(line);
        }
        return out;
    }

    private static void totals(JsonObject from, JsonObject to) {
        for (String k : new String[]{"totalProductPrice", "totalPromotionAmount", "expressFee", "totalAmountPayable"}) {
            to.add(k, from.get(k));
        }
    }

    /** /getCartBalanceProductInfo[?couponId]: what an order of the selected lines would be. */
    private Res balanceInfo(Req r) {
        JsonArray lines = selectedLines(r);
        JsonObject draft = newOrder(uid(r), lines, couponFor(r, lines), null, null);
        JsonObject data = new JsonObject();
        totals(draft, data);
        data.add("orderProductList", orderLines(draft));
        JsonObject o = ok();
        o.add("data", data);
        return json(o);
    }

    private JsonObject city(String cityId) {
        for (JsonObject p : provinces) {
            JsonObject c = find(children(p, "cities"), "cityId", cityId);
            if (c != null) return c;
        }
        return null;
    }

    /** {province, city, district} objects of a district id, or null. */
    private JsonObject[] region(String districtId) {
        for (JsonObject p : provinces) {
            for (JsonObject c : children(p, "cities")) {
                JsonObject dist = find(children(c, "districts"), "districtId", districtId);
                if (dist != null) return new JsonObject[]{p, c, dist};
            }
        }
        return null;
    }

    private static List<JsonObject> children(JsonObject o, String key) {
        return o == null ? new ArrayList<>() : objects(o.getAsJsonArray(key));
    }

    private List<JsonObject> regions(List<JsonObject> list, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(pick(o, keys));
        return out;
    }

    /** The address as an order keeps it (names, not ids, so later edits do not change the order). */
    private JsonObject addressSnapshot(JsonObject a) {
        JsonObject[] reg = region(s(a, "districtId"));
        JsonObject o = pick(a, "receiver", "mobile", "detailAddress", "districtId");
        o.addProperty("provinceId", s(reg[0], "provinceId"));
        o.addProperty("province", s(reg[0], "provinceName"));
        o.addProperty("cityId", s(reg[1], "cityId"));
        o.addProperty("city", s(reg[1], "cityName"));
        o.addProperty("district", s(reg[2], "districtName"));
        return o;
    }

    /**
     * /commitOrderForCartBalance?couponId&couponKey&marketingChannelCode&memberAddressId&invoiceType
     * &invoiceTitle&invoiceContentId: the selected lines become an order waiting for payment and
     * leave the cart; the coupon is spent on it.
     */
    private Res commitOrder(Req r) {
        JsonArray lines = selectedLines(r);
        JsonObject address = ownAddress(r, r.p("memberAddressId"));
        if (address == null) return fail("请选择收货地址");
        JsonObject invoice = null;
        if (!r.p("invoiceType").isEmpty()) {
            if (!r.p("invoiceType").matches("[12]")) return fail("发票类型不正确");
            if (r.p("invoiceType").equals("2") && r.p("invoiceTitle").isEmpty()) return fail("请填写发票抬头");
            JsonObject content = find(invoiceContents, "id", r.p("invoiceContentId"));
            if (content == null) return fail("请选择发票内容");
            invoice = new JsonObject();
            invoice.addProperty("invoiceType", r.p("invoiceType"));
            invoice.addProperty("invoiceTitle", r.p("invoiceType").equals("1") && r.p("invoiceTitle").isEmpty() ? "个人" : r.p("invoiceTitle"));
            invoice.addProperty("invoiceContentName", s(content, "name"));
        }
        JsonObject coupon = couponFor(r, lines);
        JsonObject order = newOrder(uid(r), lines, coupon, addressSnapshot(address), invoice);
        order.addProperty("orderId", "O" + (++d.seq));
        order.addProperty("orderSerialNo", LocalDate.now().toString().replace("-", "") + d.seq);
        orders.add(order);
        if (coupon != null) coupon.addProperty("usedOrder", s(order, "orderId"));
        for (JsonObject l : objects(lines)) cart(r).remove(s(l, "productId"));
        JsonObject data = pick(order, "orderId", "orderSerialNo", "stateId", "memberId");
        totals(order, data);
        data.addProperty("payMode", "ONLINE");
        JsonObject o = ok();
        o.add("data", data);
        return json(o);
    }

    // ---- orders ----

    private JsonObject order(Req r) {
        JsonObject o = find(orders, "orderId", r.p("orderId"));
        if (o == null || !s(o, "memberId").equals(uid(r))) throw new Fail("订单不存在");
        return o;
    }

    private static String stateName(String id) {
        for (String[] st : STATES) if (st[0].equals(id)) return st[1];
        return id;
    }

    private static JsonArray actions(String state) {
        JsonArray out = new JsonArray();
        String[][] all = {{"WAITTING_PAY", "MEMBER_PAY_ORDER", "立即付款", "WAITTING_RECEIVE"},
                {"WAITTING_PAY", "MEMBER_CANCEL_ORDER", "取消订单", "CANCELED"},
                {"WAITTING_RECEIVE", "MEMBER_FINISH_ORDER", "确认收货", "FINISHED"},
                {"WAITTING_RECEIVE", "MEMBER_REFOUND_ORDER", "申请退款", "REFUNDED"}};
        for (String[] a : all) {
            if (!a[0].equals(state)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("actionId", a[1]);
            o.addProperty("actionName", a[2]);
            o.addProperty("afterState", a[3]);
            out.add(o);
        }
        return out;
    }

    /** An order in the list / detail shape. */
    private JsonObject orderOut(JsonObject o) {
        JsonObject out = pick(o, "orderId", "orderSerialNo", "createdStamp", "stateId", "memberId");
        out.addProperty("stateName", stateName(s(o, "stateId")));
        out.addProperty("payMode", "ONLINE");
        totals(o, out);
        out.add("canDoActionList", actions(s(o, "stateId")));
        JsonObject address = o.getAsJsonObject("address").deepCopy();
        address.addProperty("orderId", s(o, "orderId"));
        out.add("orderAddress", address);
        out.add("orderInvoice", o.get("invoice").deepCopy());
        out.add("orderProductList", orderLines(o));
        return out;
    }

    /** /queryMemberOrderList?page&rows&orderStateId: the member's orders of that state ("" = all), newest first. */
    private Res orderList(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : orders) {
            if (s(o, "memberId").equals(uid(r)) && (r.p("orderStateId").isEmpty() || r.p("orderStateId").equals(s(o, "stateId")))) all.add(o);
        }
        all.sort(Comparator.comparing((JsonObject o) -> s(o, "createdStamp")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : page(r, all)) out.add(orderOut(o));
        JsonObject res = rows(out);
        res.addProperty("total", all.size());
        return json(res);
    }

    /** Cancel (from WAITTING_PAY, the coupon comes back), refund or confirm receipt (from WAITTING_RECEIVE). */
    private Res changeState(Req r, String from, String to) {
        JsonObject o = order(r);
        if (!from.equals(s(o, "stateId"))) return fail("订单当前状态为" + stateName(s(o, "stateId")) + "，不能" + stateName(to).substring(1));
        o.addProperty("stateId", to);
        if (to.equals("CANCELED")) {
            JsonObject c = find(coupons, "id", s(o, "couponId"));
            if (c != null) c.remove("usedOrder");
        }
        return json(ok());
    }

    private JsonObject payable(Req r) {
        JsonObject o = order(r);
        if (!"WAITTING_PAY".equals(s(o, "stateId"))) throw new Fail("订单不是待付款状态");
        return o;
    }

    /** /payOrderByAlipay?orderId: the signed order string the payment SDK takes (the order stays unpaid). */
    private Res payByAlipay(Req r) {
        JsonObject o = payable(r);
        JsonObject res = ok();
        // The sign here is a fresh random token rather than a signature computed over the other
        // fields, as a real Alipay order string carries. The string fits code that only passes it
        // along, but the real Alipay SDK would refuse to pay with it.
        res.addProperty("data", "out_trade_no=\"" + s(o, "orderSerialNo") + "\"&subject=\"订单" + s(o, "orderSerialNo")
                + "\"&total_fee=\"" + String.format("%.2f", o.get("totalAmountPayable").getAsDouble()) + "\"&sign=\"" + Store.freshToken() + "\"");
        return json(res);
    }

    /** /payOrderByWXPay?orderId: a prepay request for the WeChat SDK (the order stays unpaid). */
    private Res payByWx(Req r) {
        JsonObject o = payable(r);
        JsonObject data = new JsonObject();
        data.addProperty("appid", "YOUR_WECHAT_APP_ID");
        data.addProperty("partnerid", "1000000001");
        // In WeChat Pay the prepayid comes from WeChat's own prepay order, and the sign is worked
        // out from the other fields with the merchant key. Here both are random tokens, so the
        // WeChat app would not accept this request.
        data.addProperty("prepayid", "wx" + Store.freshToken() + s(o, "orderId"));
        data.addProperty("packageValue", "Sign=WXPay");
        data.addProperty("noncestr", Store.freshToken());
        data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.addProperty("sign", Store.freshToken().toUpperCase());
        JsonObject res = ok();
        res.add("data", data);
        return json(res);
    }

    /** /queryMemberOrderCount: the personal page's counters: orders to pay, orders to receive, bought lines not yet reviewed. */
    private Res orderCounts(Req r) {
        int pay = 0, receive = 0, review = 0;
        for (JsonObject o : orders) {
            if (!s(o, "memberId").equals(uid(r))) continue;
            if ("WAITTING_PAY".equals(s(o, "stateId"))) pay++;
            if ("WAITTING_RECEIVE".equals(s(o, "stateId"))) receive++;
            if (!"FINISHED".equals(s(o, "stateId"))) continue;
            for (JsonObject l : objects(o.getAsJsonArray("lines"))) if (!l.get("hasComment").getAsBoolean()) review++;
        }
        JsonObject data = new JsonObject(), out = ok();
        data.addProperty("waitingPayCount", pay);
        data.addProperty("waitingReceiveCount", receive);
        data.addProperty("waitingCommentCount", review);
        out.add("data", data);
        return json(out);
    }

    /** /getWuliuInfo?orderId: the shipment of a sent order. */
    private Res logistics(Req r) {
        JsonObject o = order(r);
        if (!o.has("logistics") || o.get("logistics").isJsonNull()) return fail("订单尚未发货");
        JsonObject res = ok();
        res.add("data", o.get("logistics").deepCopy());
        return json(res);
    }

    // ---- reviews of bought products ----

    /** /queryNoCommentOrderProductList?page&rows: lines of finished orders not reviewed yet. */
    private Res uncommented(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : orders) {
            if (!s(o, "memberId").equals(uid(r)) || !"FINISHED".equals(s(o, "stateId"))) continue;
            for (JsonObject l : objects(o.getAsJsonArray("lines"))) {
                if (l.get("hasComment").getAsBoolean()) continue;
                JsonObject row = pick(l, "productId");
                row.addProperty("orderId", s(o, "orderId"));
                row.add("orderProductDetail", pick(l, "productName", "listPageImgUri"));
                all.add(row);
            }
        }
        return json(rows(new ArrayList<>(page(r, all))));
    }

    /** /queryCommentedOrderProductList?page&rows: the member's reviews, newest first. */
    private Res commented(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : comments) {
            if (!s(c, "userId").equals(uid(r))) continue;
            JsonObject p = product(s(c, "productId"));
            JsonObject row = pick(c, "productId", "commentText", "commentLevel", "createdStamp");
            row.addProperty("productName", s(p, "productName"));
            row.addProperty("listPageImgUri", s(p, "listPageImgUri"));
            all.add(row);
        }
        all.sort(Comparator.comparing((JsonObject c) -> s(c, "createdStamp")).reversed());
        return json(rows(new ArrayList<>(page(r, all))));
    }

    /** /commitProductComment?orderId&productId&commentText&commentLevel: reviews a line of a finished order once. */
    private Res commitComment(Req r) {
        JsonObject o = order(r);
        if (!"FINISHED".equals(s(o, "stateId"))) return fail("订单完成后才能评价");
        JsonObject line = find(objects(o.getAsJsonArray("lines")), "productId", r.p("productId"));
        if (line == null) return fail("订单中没有该商品");
        if (line.get("hasComment").getAsBoolean()) return fail("该商品已评价");
        int level = r.pi("commentLevel", 0);
        if (level < 1 || level > 5) return fail("评分应为1到5星");
        if (r.p("commentText").isEmpty() || r.p("commentText").length() > 140) return fail("评价内容应为1到140个字");
        line.addProperty("hasComment", true);
        JsonObject c = new JsonObject();
        c.addProperty("commentId", "C" + (++d.seq));
        c.addProperty("productId", r.p("productId"));
        c.addProperty("userId", uid(r));
        c.addProperty("commentLevel", String.valueOf(level));
        c.addProperty("commentText", r.p("commentText"));
        c.addProperty("createdStamp", now());
        c.add("usefulBy", new JsonArray());
        comments.add(c);
        return json(ok());
    }

    // ---- coupons ----

    /** /getMemberCoupon?status=unused|used|expired&page&rows. */
    private Res memberCoupons(Req r) {
        if (!r.p("status").matches("unused|used|expired")) return fail("不支持的优惠券状态: " + r.p("status"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : coupons) {
            if (s(c, "owner").equals(uid(r)) && couponState(c).equals(r.p("status"))) all.add(couponOut(c));
        }
        return json(rows(new ArrayList<>(page(r, all))));
    }

    /** /getCouponProduct?page&rows&couponId: the products a listed-products coupon applies to. */
    private Res couponProducts(Req r) {
        JsonObject c = find(coupons, "id", r.p("couponId"));
        if (c == null || !s(c, "owner").equals(uid(r))) return fail("优惠券不存在");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement id : c.getAsJsonArray("products")) {
            JsonObject p = product(id.getAsString());
            JsonObject row = pick(p, "productId", "productName", "listPageImgUri");
            row.addProperty("promoPrice", price(p));
            row.addProperty("salePrice", p.get("salePrice").getAsDouble());
            all.add(row);
        }
        return json(rows(new ArrayList<>(page(r, all))));
    }

    /** /receiveCoupon?key: a coupon code nobody has taken yet becomes the member's. */
    private Res receiveCoupon(Req r) {
        JsonObject c = find(coupons, "key", r.p("key"));
        if (c == null) return fail("优惠券码不存在");
        if (s(c, "owner").equals(uid(r))) return fail("您已领取过该优惠券");
        if (!s(c, "owner").isEmpty()) return fail("该优惠券已被领取");
        c.addProperty("owner", uid(r));
        return json(ok());
    }

    // ---- addresses ----

    private JsonObject ownAddress(Req r, String id) {
        JsonObject a = find(addresses, "addressId", id);
        return a != null && s(a, "userId").equals(uid(r)) ? a : null;
    }

    private JsonObject address(Req r) {
        JsonObject a = ownAddress(r, r.p("addressId"));
        if (a == null) throw new Fail("地址不存在");
        return a;
    }

    private JsonObject addressOut(JsonObject a) {
        JsonObject[] reg = region(s(a, "districtId"));
        JsonObject o = new JsonObject();
        o.addProperty("provinceId", s(reg[0], "provinceId"));
        o.addProperty("provinceName", s(reg[0], "provinceName"));
        o.addProperty("cityId", s(reg[1], "cityId"));
        o.addProperty("cityName", s(reg[1], "cityName"));
        o.addProperty("districtId", s(reg[2], "districtId"));
        o.addProperty("districtName", s(reg[2], "districtName"));
        o.addProperty("isDefaultAddress", s(a, "defaultAddressFlag"));
        o.add("postalAddressInfo", pick(a, "addressId", "receiver", "mobile", "detailAddress", "defaultAddressFlag"));
        return o;
    }

    private List<JsonObject> own(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : addresses) if (s(a, "userId").equals(uid(r))) out.add(a);
        return out;
    }

    private Res addressList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : own(r)) out.add(addressOut(a));
        return json(rows(out));
    }

    /** /getDefaultPostalAddress: the default address; data is null when the member has none. */
    private Res defaultAddress(Req r) {
        JsonObject o = ok();
        o.add("data", JsonNull.INSTANCE);
        for (JsonObject a : own(r)) if ("true".equals(s(a, "defaultAddressFlag"))) o.add("data", addressOut(a));
        return json(o);
    }

    private void makeDefault(JsonObject a) {
        for (JsonObject other : addresses) {
            if (s(other, "userId").equals(s(a, "userId"))) other.addProperty("defaultAddressFlag", String.valueOf(other == a));
        }
    }

    /**
     * /addPostalAddress and /updateAddress (form receiver, districtId, detailAddress, mobile,
     * setDefaultAddress [, addressId]): a member's first address becomes the default.
     */
    private Res saveAddress(Req r, JsonObject a) {
        if (r.p("receiver").isEmpty()) return fail("请填写收货人");
        if (!r.p("mobile").matches("[0-9+\\- ]{6,20}")) return fail("联系电话不正确");
        if (region(r.p("districtId")) == null) return fail("请选择所在地区");
        if (r.p("detailAddress").isEmpty()) return fail("请填写详细地址");
        if (a == null) {
            a = new JsonObject();
            a.addProperty("addressId", "A" + (++d.seq));
            a.addProperty("userId", uid(r));
            a.addProperty("defaultAddressFlag", "false");
            addresses.add(a);
        }
        for (String k : new String[]{"receiver", "mobile", "districtId", "detailAddress"}) a.addProperty(k, r.p(k));
        boolean none = true;
        for (JsonObject other : own(r)) if ("true".equals(s(other, "defaultAddressFlag"))) none = false;
        if ("true".equals(r.p("setDefaultAddress")) || none) makeDefault(a);
        return json(ok());
    }

    /** /deletePostalAddress?addressId: when the default goes, the first remaining address becomes it. */
    private Res deleteAddress(Req r) {
        JsonObject a = address(r);
        addresses.remove(a);
        List<JsonObject> left = own(r);
        if ("true".equals(s(a, "defaultAddressFlag")) && !left.isEmpty()) makeDefault(left.get(0));
        return json(ok());
    }

    // ---- gift tickets (app API: raw JSON, no envelope) ----

    private List<JsonObject> ownTickets(Req r) {
        if (!r.v("id").equals(uid(r))) throw new HttpError(403, "只能查看自己的卡券");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tickets) if (s(t, "userId").equals(uid(r))) out.add(t);
        return out;
    }

    private static JsonObject ticketOut(JsonObject t) {
        JsonObject o = pick(t, "id", "name", "supplier", "supp_logo", "valid_from", "valid_thru", "order", "bg_color", "code",
                "rules", "link", "use_time");
        o.addProperty("user_id", s(t, "userId"));
        o.addProperty("type", t.get("type").getAsInt());
        return o;
    }

    /** /users/{id}/tickets?older_than&newer_than&limit&status (1 unused, 2 used, 3 expired): newest (highest order) first. */
    private Res ticketList(Req r) {
        long older = r.pl("older_than", Long.MAX_VALUE), newer = r.pl("newer_than", Long.MIN_VALUE);
        int limit = Math.max(1, Math.min(r.pi("limit", 20), 100));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject t : ownTickets(r)) {
            long order = Store.n(t, "order");
            if (s(t, "status").equals(r.p("status")) && order < older && order > newer) all.add(t);
        }
        all.sort(Comparator.comparingLong((JsonObject t) -> Store.n(t, "order")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : all.subList(0, Math.min(limit, all.size()))) out.add(ticketOut(t));
        return json(Store.list(out));
    }

    // ---- read-outs for tests ----

    JsonObject orderState(String orderId) {
        JsonObject o = find(orders, "orderId", orderId);
        return o == null ? null : orderOut(o);
    }

    List<JsonObject> ordersOf(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders) if (s(o, "memberId").equals(userId)) out.add(orderOut(o));
        return out;
    }

    Map<String, Integer> cartOf(String userId) {
        Map<String, Integer> out = new LinkedHashMap<>();
        Map<String, JsonObject> cart = carts.get(userId);
        if (cart != null) for (Map.Entry<String, JsonObject> e : cart.entrySet()) out.put(e.getKey(), e.getValue().get("count").getAsInt());
        return out;
    }

    List<JsonObject> addressesOf(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : addresses) if (s(a, "userId").equals(userId)) out.add(a.deepCopy());
        return out;
    }

    String couponStateOf(String couponId) {
        JsonObject c = find(coupons, "id", couponId);
        return c == null ? null : s(c, "owner") + ":" + couponState(c);
    }
}
