// Stands in for the app's own backend: another user's public profile, binding a mobile number to an
// account, and signing up with a third-party account and a mobile number, computed from the
// stand-in server's store and the request.
package com.cytavel.evvivio.stubserver;

import com.cytavel.evvivio.stubserver.StubServer.ApiError;
import com.cytavel.evvivio.stubserver.StubServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class UserRoutes {

    private final StubServer s;

    UserRoutes(StubServer server) {
        s = server;
    }

    JsonElement dispatch(Req r) {
        if (r.is("GET", "users/([^/]+)") && !r.g[1].equals("me")) {
            JsonObject user = s.find("users", r.g[1]);
            return StubRoutes.obj("id", user.get("id"), "nickname", user.get("nickname"), "avatar_url", user.get("avatar_url"));
        }
        if (r.is("PUT", "users/me/mobile") || r.is("POST", "oauth/signup")) {
            String phone = r.p("mobile", "phone");
            if (phone == null || r.p("code") == null || !r.p("code").equals(s.getSmsCode(phone))) {
                throw new ApiError(401, 401, "wrong code");
            }
            JsonObject user;
            if (r.path.equals("oauth/signup")) {
                JsonObject owner = phoneAccount(phone);
                user = owner != null ? s.find("users", StubServer.str(owner, "user_id")) : newUser(phone);
                s.list("accounts").add(StubRoutes.obj("oauth_provider", r.p("oauth_provider"), "oauth_uid", r.p("oauth_uid"),
                        "user_id", StubServer.str(user, "id")));
                if (r.p("avatar") != null && StubServer.str(user, "avatar_url") == null) {
                    user.addProperty("avatar_url", "http://img.giftapp.example/" + r.p("avatar"));
                }
            } else {
                user = s.getUser();
                if (user == null) {
                    throw new ApiError(401, 401, "not signed in");
                }
                JsonObject owner = phoneAccount(phone);
                if (owner != null && !StubServer.str(user, "id").equals(StubServer.str(owner, "user_id"))) {
                    throw new ApiError(409, 409, "mobile is bound to another account");
                }
            }
            JsonObject account = null;
            for (JsonElement e : s.list("accounts")) {
                if (e.getAsJsonObject().has("phone") && StubServer.str(user, "id").equals(StubServer.str(e.getAsJsonObject(), "user_id"))) {
                    account = e.getAsJsonObject();
                }
            }
            if (account == null) {
                account = StubRoutes.obj("user_id", user.get("id"));
                s.list("accounts").add(account);
            }
            account.addProperty("phone", phone);
            account.addProperty("country_code", r.p("country_code"));
            user.addProperty("mobile", phone);
            s.db().getAsJsonObject("session").addProperty("user_id", StubServer.str(user, "id"));
            return user;
        }
        return null;
    }

    private JsonObject phoneAccount(String phone) {
        for (JsonElement e : s.list("accounts")) {
            if (phone.equals(StubServer.str(e.getAsJsonObject(), "phone"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject newUser(String phone) {
        int serial = s.list("users").size() + 1;
        while (StubServer.findOrNull(s.list("users"), "u" + serial) != null) {
            serial++;
        }
        JsonObject user = StubRoutes.obj("id", "u" + serial, "nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                "avatar_url", null, "mobile", phone, "credit", 0, "gvip_level", 0, "has_password", false);
        s.list("users").add(user);
        return user;
    }
}
