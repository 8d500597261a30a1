// Stands in for the backend paths of the app's first version (activity.*, data.Manager.*): guest
// accounts, new QR codes from a signed request token, regions, shipping methods; each answer computed from
// the stand-in server's store and the request.
package com.cytavel.evvivio.stubserver;

import com.cytavel.evvivio.stubserver.StubServer.ApiError;
import com.cytavel.evvivio.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class OldRoutes {

    /** The app's placeholder signing key (utils.Utils.sha1Key): request tokens are signed with it. */
    private static final String SIGNING_KEY = "YOUR_SHA1_KEY";

    private final StubServer s;

    OldRoutes(StubServer server) {
        s = server;
    }

    JsonElement dispatch(Req r) {
        if (r.is("POST", "account/guest_signup")) {
            JsonArray guests = s.list("guests");
            int id = guests.size() + 1;
            JsonObject guest = StubRoutes.obj("id", id, "uuid", "guest-" + Integer.toHexString(("guest" + id + StubRoutes.now()).hashCode()),
                    "nickname", "guest_" + id, "email", "", "avatar_url", "");
            guests.add(guest);
            r.responseHeaders.put("Set-Cookie", "guest=" + StubServer.str(guest, "uuid") + "; Path=/");
            return guest;
        }
        if (r.is("POST", "account/guest_signin")) {
            for (JsonElement e : s.list("guests")) {
                if (StubServer.str(e.getAsJsonObject(), "uuid").equals(r.p("guest_uuid"))) {
                    r.responseHeaders.put("Set-Cookie", "guest=" + r.p("guest_uuid") + "; Path=/");
                    return e;
                }
            }
            throw new ApiError(401, 401, "UNAUTHORIZED");
        }
        if (r.is("POST", "qrcodes/request_token")) {
            String token = Integer.toString(Math.abs(("token" + s.list("request_tokens").size() + StubRoutes.now()).hashCode()), 36);
            s.list("request_tokens").add(token);
            return StubRoutes.obj("request_token", token);
        }
        // a new blank code for an access token that signs a request token not used yet
        if (r.is("POST", "qrcodes")) {
            JsonArray tokens = s.list("request_tokens");
            for (int i = 0; i < tokens.size(); i++) {
                if (sign(tokens.get(i).getAsString()).equals(r.p("access_token"))) {
                    tokens.remove(i);
                    String sn = Integer.toString(Math.abs(("qr" + s.list("zebra_codes").size() + r.p("access_token")).hashCode()), 36);
                    s.list("zebra_codes").add(StubRoutes.obj("id", "qrcodes/" + sn, "sn", sn, "updated_at", StubRoutes.now()));
                    return StubRoutes.obj("sn", sn, "used", false, "url", null);
                }
            }
            throw new ApiError(403, 403, "INVALID_ACCESS_TOKEN");
        }
        // the region tree, one level at a time
        if (r.is("GET", "addresses/provinces")) {
            return StubRoutes.obj("provinces", names(s.list("regions")));
        }
        if (r.is("GET", "addresses/cities")) {
            return StubRoutes.obj("cities", names(children(s.list("regions"), r.p("province_id"), "cities")));
        }
        if (r.is("GET", "addresses/districts")) {
            JsonArray cities = new JsonArray();
            for (JsonElement province : s.list("regions")) {
                cities.addAll(province.getAsJsonObject().getAsJsonArray("cities"));
            }
            return StubRoutes.obj("districts", names(children(cities, r.p("city_id"), "districts")));
        }
        if (r.is("GET", "shippings")) {
            return StubRoutes.obj("shippings", s.list("shippings"));
        }
        return null;
    }

    /** The region with this id's list under key, or 404. */
    private static JsonArray children(JsonArray regions, String id, String key) {
        for (JsonElement region : regions) {
            if (StubServer.str(region.getAsJsonObject(), "id").equals(id)) {
                return region.getAsJsonObject().getAsJsonArray(key);
            }
        }
        throw new ApiError(404, 404, "region " + id + " not found");
    }

    private static JsonArray names(JsonArray regions) {
        JsonArray out = new JsonArray();
        for (JsonElement region : regions) {
            out.add(StubRoutes.obj("id", region.getAsJsonObject().get("id"), "name", region.getAsJsonObject().get("name")));
        }
        return out;
    }

    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SIGNING_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
