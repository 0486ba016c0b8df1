/* Stand-in for the app's backend server: the shop endpoints under APIContacts.mallApiUrl (/mall/...).
 * They answer HTTP 200 with the envelope {success:"true"|"false", _ERROR_MESSAGE_, ...}. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.BackendServer.Auth;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Res;

import static stubserver.BackendServer.json;
import static stubserver.Store.pick;
import static stubserver.Store.s;

final class MallApi {

    private final Store d;

    private MallApi(Store d) {
        this.d = d;
    }

    static void register(BackendServer s, Store d) {
        MallApi m = new MallApi(d);
        s.on("POST", "/mall/searchProduct", Auth.NONE, m::searchProduct);
    }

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

    /**
     * /searchProduct?category&filter&orderby&sort&page&rows&region: products of the category (empty =
     * all) whose name or description holds filter, sorted by orderby (createdStamp, salePrice,
     * promoPrice, productName) ASC or DESC, page 1-based of rows; total counts all matches.
     */
    private Res searchProduct(Req r) {
        String category = r.p("category"), filter = r.p("filter"), orderBy = r.p("orderby");
        int page = Math.max(1, r.pi("page", 1)), rows = Math.max(1, Math.min(r.pi("rows", 20), 100));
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
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) out.add(productRow(all.get(i)));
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
        o.add("promotions", p.has("promotions") ? p.getAsJsonArray("promotions").deepCopy() : new JsonArray());
        return o;
    }
}
