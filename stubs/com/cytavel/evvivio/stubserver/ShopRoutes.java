package com.cytavel.evvivio.stubserver;

import static com.cytavel.evvivio.stubserver.StubRoutes.arrayOf;
import static com.cytavel.evvivio.stubserver.StubRoutes.now;
import static com.cytavel.evvivio.stubserver.StubRoutes.obj;

import com.cytavel.evvivio.stubserver.StubServer.ApiError;
import com.cytavel.evvivio.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * The shop's after-sale requests (their options, the refund a return would give, sending one for
 * an item of a paid order, reading it back) and invitation / coupon codes.
 */
class ShopRoutes {

    private final StubServer s;

    ShopRoutes(StubServer s) {
        this.s = s;
    }

    JsonElement dispatch(Req r) {
        if (r.is("GET", "after_sales/params")) {
            return s.db().get("after_sale_params");
        }
        if (r.is("GET", "after_sales/refund_amount")) {
            return obj("refund_amount", refund(orderItem(r.p("order_no"), r.p("sku_id")), r.intParam("quantity", 1)));
        }
        if (r.is("POST", "after_sales")) {
            JsonObject order = order(r.p("order_no"));
            int state = order.get("state").getAsInt();
            if (state < 2 || state > 4) {
                throw new ApiError(400, 400, "order " + r.p("order_no") + " is not paid");
            }
            JsonObject item = orderItem(r.p("order_no"), r.p("sku_id"));
            int quantity = r.intParam("quantity", 0);
            if (quantity < 1 || quantity > item.get("quantity").getAsInt()) {
                throw new ApiError(400, 400, "quantity " + quantity + " out of 1.." + item.get("quantity").getAsInt());
            }
            JsonObject params = s.db().getAsJsonObject("after_sale_params");
            JsonObject request = obj("id", "as" + (s.list("after_sales").size() + 1), "order_no", r.p("order_no"), "sku_id", r.p("sku_id"), "item_title", item.get("title"),
                    "type", r.intParam("type", 0), "type_cn", name(params.getAsJsonArray("types"), r.intParam("type", 0)),
                    "reason", r.intParam("reason", 0), "reason_cn", name(params.getAsJsonArray("reasons"), r.intParam("reason", 0)),
                    "quantity", quantity, "user_description", r.p("user_description"), "image_keys", r.p("image_keys"),
                    "refund_amount", refund(item, quantity), "state", 1, "created_at", now(),
                    "flow", arrayOf(obj("title", "提交申请，等待商家审核", "created_at", now())),
                    "tips", arrayOf(obj("title", "", "detail", "商家将在 2 个工作日内审核你的申请")));
            s.list("after_sales").add(request);
            return request;
        }
        if (r.is("GET", "invitations/me")) {
            return obj("code", "EV" + StubServer.str(me(), "id").toUpperCase());
        }
        if (r.is("POST", "invitations/code")) {
            // a coupon code gives its coupon once; a friend's invitation code gives the welcome coupon
            String code = String.valueOf(r.p("code")).trim().toUpperCase();
            JsonObject gift = null;
            for (JsonElement e : s.list("coupon_codes")) {
                if (code.equals(StubServer.str(e.getAsJsonObject(), "code"))) {
                    gift = e.getAsJsonObject();
                }
            }
            boolean friend = code.startsWith("EV") && !code.equals("EV" + StubServer.str(me(), "id").toUpperCase())
                    && StubServer.findOrNull(s.list("users"), code.substring(2).toLowerCase()) != null;
            if (gift == null && friend) {
                gift = s.db().getAsJsonObject("welcome_coupon");
            }
            if (gift == null || StubServer.contains(s.list("used_codes"), code)) {
                throw new ApiError(400, 400, "兑换码无效");
            }
            s.list("used_codes").add(code);
            JsonObject coupon = gift.getAsJsonObject("coupon").deepCopy();
            coupon.addProperty("id", "cp" + (s.list("coupons").size() + 1));
            s.list("coupons").add(coupon);
            return obj("message", "兑换成功，获得" + StubServer.str(coupon, "title"));
        }
        if (r.is("GET", "after_sales/([^/]+)")) {
            return s.find("after_sales", r.g[1]);
        }
        return null;
    }

    private JsonObject me() {
        JsonObject user = s.getUser();
        if (user == null) {
            throw new ApiError(401, 401, "not signed in");
        }
        return user;
    }

    private JsonObject order(String orderNo) {
        for (JsonElement e : s.list("orders")) {
            if (String.valueOf(orderNo).equals(StubServer.str(e.getAsJsonObject(), "order_no"))) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(404, 404, "order " + orderNo + " not found");
    }

    private JsonObject orderItem(String orderNo, String skuId) {
        for (JsonElement e : order(orderNo).getAsJsonArray("order_items")) {
            if (String.valueOf(skuId).equals(StubServer.str(e.getAsJsonObject(), "sku_id"))) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(404, 404, "sku " + skuId + " not in order " + orderNo);
    }

    private static String refund(JsonObject item, int quantity) {
        return new BigDecimal(item.get("unit_price").getAsString()).multiply(new BigDecimal(quantity)).toPlainString();
    }

    private static String name(JsonArray options, int code) {
        for (JsonElement e : options) {
            if (e.getAsJsonObject().get("code").getAsInt() == code) {
                return StubServer.str(e.getAsJsonObject(), "cn");
            }
        }
        throw new ApiError(400, 400, "no option " + code);
    }
}
