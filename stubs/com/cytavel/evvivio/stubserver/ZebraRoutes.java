// Stands in for the app's own backend: a print work saved by the personalised print editor, submitted for a shop sku by
// the signed-in user, kept in the stand-in server's store (puyin_works).
package com.cytavel.evvivio.stubserver;

import com.cytavel.evvivio.stubserver.StubServer.ApiError;
import com.cytavel.evvivio.stubserver.StubServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ZebraRoutes {

    private final StubServer s;

    ZebraRoutes(StubServer server) {
        s = server;
    }

    JsonElement dispatch(Req r) {
        if (r.is("POST", "puyin/works")) {
            JsonObject user = s.getUser();
            if (user == null) {
                throw new ApiError(401, 401, "not signed in");
            }
            String skuId = r.p("sku_id");
            boolean known = false;
            for (JsonElement it : s.list("shop_items")) {
                known |= StubServer.findOrNull(it.getAsJsonObject().getAsJsonArray("skus"), skuId) != null;
            }
            if (!known || r.p("cb_url") == null || r.p("cb_url").isEmpty()) {
                throw new ApiError(400, 400, "作品保存失败");
            }
            JsonObject work = StubRoutes.obj("id", String.valueOf(s.list("puyin_works").size() + 1), "user_id", user.get("id"),
                    "sku_id", skuId, "cb_url", r.p("cb_url"), "remark", r.p("remark"), "created_at", StubRoutes.now());
            s.list("puyin_works").add(work);
            return work;
        }
        return null;
    }
}
