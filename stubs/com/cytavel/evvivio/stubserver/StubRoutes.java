// Stands in for the app's own backend: the paths the app calls (netservice.ApiService and the older
// interfaces), each answer computed from the stand-in server's store (see StubServer) and the request.
package com.cytavel.evvivio.stubserver;

import com.cytavel.evvivio.stubserver.StubServer.ApiError;
import com.cytavel.evvivio.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StubRoutes {

    private final StubServer s;
    private int serial = 1000;

    StubRoutes(StubServer server) {
        s = server;
    }

    JsonElement dispatch(Req r) {
        // ---- start-up: identity, push, remote config, launch popup, splash, upgrade ----
        if (r.is("PUT", "users/me/identity") || r.is("POST", "users/me/identity")) {
            JsonObject identity = s.db().getAsJsonObject("identity");
            identity.addProperty("gender", r.p("gender"));
            identity.addProperty("generation", r.p("generation"));
            identity.addProperty("updated_at", now());
            return identity;
        }
        if (r.is("POST", "push/registration")) {
            String id = r.p("registration_id", "push_id", "id");
            if (id == null) {
                throw new ApiError(400, 400, "registration_id is missing");
            }
            s.db().getAsJsonObject("push").addProperty("registration_id", id);
            return obj("registration_id", id);
        }
        if (r.is("GET", "push/settings")) {
            JsonObject push = s.db().getAsJsonObject("push");
            return obj("alias", push.get("alias"), "tag", push.get("tag"));
        }
        if (r.is("PUT", "push/settings/([^/]+)") || r.is("POST", "push/settings/([^/]+)")) {
            JsonObject alias = StubServer.findOrNull(s.db().getAsJsonObject("push").getAsJsonArray("alias"), r.g[1]);
            if (alias == null) {
                throw new ApiError(404, 404, "push setting " + r.g[1] + " not found");
            }
            alias.addProperty("enable", r.intParam(r.params.containsKey("enable") ? "enable" : "enabled", 0));
            return alias;
        }
        if (r.is("GET", "config")) {
            return s.db().get("floating_tip");
        }
        if (r.is("GET", "app_config")) {
            return s.db().get("app_config");
        }
        if (r.is("GET", "popup")) {
            return s.db().get("popup");
        }
        if (r.is("GET", "splash") || r.is("GET", "billboard")) {
            JsonObject splash = s.db().getAsJsonObject("splash");
            long t = now();
            boolean live = splash != null && splash.get("start_at").getAsLong() <= t && t < splash.get("end_at").getAsLong();
            return obj("splash", live ? splash : null);
        }
        if (r.is("GET", "upgrade") || r.is("GET", "updates")) {
            return s.db().get("upgrade");
        }

        // ---- account and user ----
        if (r.is("GET", "account/sms_account")) {
            JsonObject account = accountByPhone(r.p("phone", "mobile"));
            return obj("exist", account != null, "token", account == null ? null : "sms-" + r.p("phone", "mobile"));
        }
        if (r.is("POST", "account/sms_code")) {
            String phone = r.p("phone", "mobile");
            if (phone == null) {
                throw new ApiError(400, 400, "phone is missing");
            }
            String code = String.format("%04d", Math.abs(phone.hashCode() + serial++) % 10000);
            if (!s.db().has("sms_codes")) {
                s.db().add("sms_codes", new JsonObject());
            }
            s.db().getAsJsonObject("sms_codes").addProperty(phone, code);
            return obj("phone", phone);
        }
        if (r.is("POST", "account/signin")) {
            String phone = r.p("phone", "mobile");
            JsonObject account = accountByPhone(phone);
            if (account == null) {
                throw new ApiError(404, 404, "account not found");
            }
            if (r.p("code") != null ? !r.p("code").equals(s.getSmsCode(phone))
                    : !String.valueOf(r.p("password")).equals(StubServer.str(account, "password"))) {
                throw new ApiError(401, 401, "wrong code or password");
            }
            r.responseHeaders.put("Set-Cookie", "session=" + StubServer.str(account, "user_id") + "; Path=/");
            return signIn(StubServer.str(account, "user_id"));
        }
        if (r.is("POST", "account/signup")) {
            String phone = r.p("phone", "mobile");
            if (phone == null || r.p("code") == null || !r.p("code").equals(s.getSmsCode(phone))) {
                throw new ApiError(401, 401, "wrong code");
            }
            if (accountByPhone(phone) != null) {
                throw new ApiError(409, 409, "account exists");
            }
            JsonObject user = newUser(phone);
            JsonObject account = obj("phone", phone, "country_code", r.p("country_code"), "password", r.p("password"), "user_id", StubServer.str(user, "id"));
            s.list("accounts").add(account);
            user.addProperty("has_password", r.p("password") != null);
            return signIn(StubServer.str(user, "id"));
        }
        if (r.is("POST", "oauth/signin") || r.is("POST", "oauth/bind")) {
            JsonObject account = null;
            for (JsonElement e : s.list("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (r.p("oauth_provider") != null && r.p("oauth_provider").equals(StubServer.str(a, "oauth_provider"))
                        && r.p("oauth_uid") != null && r.p("oauth_uid").equals(StubServer.str(a, "oauth_uid"))) {
                    account = a;
                }
            }
            if (account == null && r.path.endsWith("bind")) {
                JsonObject user = newUser(null);
                account = obj("oauth_provider", r.p("oauth_provider"), "oauth_uid", r.p("oauth_uid"), "user_id", StubServer.str(user, "id"));
                s.list("accounts").add(account);
            }
            if (account == null) {
                throw new ApiError(404, 404, "no account for this oauth_uid");
            }
            return signIn(StubServer.str(account, "user_id"));
        }
        if (r.is("POST", "account/signout") || r.is("DELETE", "account/signin")) {
            s.db().getAsJsonObject("session").add("user_id", JsonNull.INSTANCE);
            return obj("signed_in", false);
        }
        if (r.is("PUT", "account/password")) {
            JsonObject user = me();
            for (JsonElement e : s.list("accounts")) {
                if (StubServer.str(user, "id").equals(StubServer.str(e.getAsJsonObject(), "user_id")) && e.getAsJsonObject().has("phone")) {
                    e.getAsJsonObject().addProperty("password", r.p("password"));
                }
            }
            user.addProperty("has_password", true);
            return user;
        }
        if (r.is("GET", "users/me")) {
            return me();
        }
        if (r.is("PUT", "users/me")) {
            JsonObject user = me();
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (e.getKey().equals("key") || e.getKey().equals("avatar")) {
                    user.addProperty("avatar_url", "http://img.giftapp.example/" + e.getValue());
                } else if (!e.getKey().equals("id")) {
                    user.addProperty(e.getKey(), e.getValue());
                }
            }
            return user;
        }
        if (r.is("POST", "uptoken")) {
            String token = "uptoken-" + serial++;
            return obj("uptoken", token, "token", token, "key", "upload/" + serial);
        }
        if (r.is("POST", "") || r.is("POST", "upload")) {
            r.raw = true;
            String key = r.p("key") != null ? r.p("key") : "upload/" + serial;
            s.list("uploads").add(obj("id", key, "size", r.length));
            return obj("key", key, "hash", "h" + Integer.toHexString((key + serial++).hashCode()));
        }

        // ---- notifications ----
        if (r.is("GET", "notifications/unread_count")) {
            // A "source" param comes from a list being opened: its notifications count as read.
            if (r.p("source") != null) {
                markRead(r.p("source"));
            }
            int user = 0;
            int system = 0;
            for (JsonElement e : s.list("notifications")) {
                JsonObject n = e.getAsJsonObject();
                if (!n.get("is_read").getAsBoolean()) {
                    if (n.get("source").getAsInt() == 1) {
                        system++;
                    } else {
                        user++;
                    }
                }
            }
            long columnPostsLastAt = 0;
            for (JsonElement e : s.list("posts")) {
                if (StubServer.contains(s.list("followed_column_ids"), StubServer.str(e.getAsJsonObject(), "column_id"))) {
                    columnPostsLastAt = Math.max(columnPostsLastAt, e.getAsJsonObject().get("published_at").getAsLong());
                }
            }
            long rankUpdateAt = 0;
            for (JsonElement e : s.list("ranks")) {
                rankUpdateAt = Math.max(rankUpdateAt, e.getAsJsonObject().get("update_at").getAsLong());
            }
            return obj("user_notifications_count", "1".equals(r.p("system_only")) ? 0 : user, "system_notifications_count", system,
                    "column_posts_last_at", columnPostsLastAt, "rank_update_at", rankUpdateAt);
        }
        if (r.is("GET", "notifications(_v3)?") || r.is("GET", "(system)_notifications")) {
            String source = r.p("source") != null ? r.p("source") : "system".equals(r.g[1]) ? "1" : "0";
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("notifications")) {
                if (source == null || source.equals(StubServer.str(e.getAsJsonObject(), "source"))) {
                    out.add(e);
                }
            }
            return s.page(r, "notifications", sortDesc(out, "created_at"));
        }
        if (r.is("POST", "notifications/mark_as_read") || r.is("PUT", "notifications/mark_as_read")) {
            return obj("marked", markRead(r.p("source")));
        }
        if (r.is("DELETE", "notifications/([^/]+)/([^/]+)") || r.is("DELETE", "notifications/([^/]+)")) {
            JsonObject n = s.find("notifications", r.g[r.g.length - 1]);
            s.list("notifications").remove(n);
            return n;
        }

        // ---- home: channels, banners, posts, columns, topics ----
        if (r.is("GET", "channels") || r.is("GET", "channels/(preset|recommend)")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("channels")) {
                JsonObject c = e.getAsJsonObject();
                out.add(obj("id", c.get("id"), "name", c.get("name"), "items_count", c.getAsJsonArray("items").size()));
            }
            return obj("channels", out);
        }
        if (r.is("GET", "channels/([^/]+)/items")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.find("channels", r.g[1]).getAsJsonArray("items")) {
                JsonObject ref = e.getAsJsonObject();
                out.add(resolve(StubServer.str(ref, "type"), StubServer.str(ref, "id")));
            }
            return s.page(r, "items", out);
        }
        if (r.is("GET", "banners")) {
            return obj("banners", s.list("banners"));
        }
        if (r.is("GET", "secondary_banners")) {
            return s.db().get("secondary_banners");
        }
        if (r.is("GET", "posts/([^/]+)")) {
            // the detail carries the page body: the introduction and the post's items
            JsonObject p = s.find("posts", r.g[1]);
            StringBuilder html = new StringBuilder("<p>" + StubServer.str(p, "introduction") + "</p>");
            if (p.has("item_ids")) {
                for (JsonElement id : p.getAsJsonArray("item_ids")) {
                    html.append("<h3>").append(StubServer.str(s.find("items", id.getAsString()), "name")).append("</h3>");
                }
            }
            JsonObject out = post(p);
            out.addProperty("content_html", html.toString());
            return out;
        }
        if (r.is("POST", "posts/([^/]+)/like") || r.is("PUT", "posts/([^/]+)/like") || r.is("DELETE", "posts/([^/]+)/like")) {
            JsonObject p = s.find("posts", r.g[1]);
            if (s.toggle("liked_post_ids", r.g[1], !r.method.equals("DELETE"))) {
                p.addProperty("likes_count", p.get("likes_count").getAsInt() + (r.method.equals("DELETE") ? -1 : 1));
            }
            return post(p);
        }
        if (r.is("POST", "posts/([^/]+)/shares_count")) {
            JsonObject p = s.find("posts", r.g[1]);
            p.addProperty("shares_count", (p.has("shares_count") ? p.get("shares_count").getAsInt() : 0) + 1);
            return post(p);
        }
        if (r.is("GET", "users/me/post_likes") || r.is("GET", "posts/liked")) {
            JsonArray out = new JsonArray();
            for (JsonElement id : s.list("liked_post_ids")) {
                out.add(post(s.find("posts", id.getAsString())));
            }
            return s.page(r, "posts", out);
        }
        if (r.is("GET", "columns/followed/posts")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("posts")) {
                if (StubServer.contains(s.list("followed_column_ids"), StubServer.str(e.getAsJsonObject(), "column_id"))) {
                    out.add(post(e.getAsJsonObject()));
                }
            }
            return s.page(r, "posts", sortDesc(out, "published_at"));
        }
        if (r.is("GET", "columns") || r.is("GET", "columns/followed")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("columns")) {
                if (r.path.equals("columns") || StubServer.contains(s.list("followed_column_ids"), StubServer.str(e.getAsJsonObject(), "id"))) {
                    out.add(column(e.getAsJsonObject()));
                }
            }
            return s.page(r, "columns", out);
        }
        if (r.is("GET", "columns/([^/]+)")) {
            return column(s.find("columns", r.g[1]));
        }
        if (r.is("GET", "columns/([^/]+)/posts")) {
            s.find("columns", r.g[1]);
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("posts")) {
                if (r.g[1].equals(StubServer.str(e.getAsJsonObject(), "column_id"))) {
                    out.add(post(e.getAsJsonObject()));
                }
            }
            return s.page(r, "posts", sortDesc(out, "published_at"));
        }
        if (r.is("POST", "columns/([^/]+)/follow") || r.is("PUT", "columns/([^/]+)/follow") || r.is("DELETE", "columns/([^/]+)/follow")) {
            JsonObject c = s.find("columns", r.g[1]);
            s.toggle("followed_column_ids", r.g[1], !r.method.equals("DELETE"));
            return column(c);
        }
        if (r.is("GET", "authors/([^/]+)")) {
            JsonObject author = s.find("authors", r.g[1]).deepCopy();
            JsonArray columns = new JsonArray();
            for (JsonElement e : s.list("columns")) {
                if (r.g[1].equals(StubServer.str(e.getAsJsonObject(), "author_id"))) {
                    columns.add(column(e.getAsJsonObject()));
                }
            }
            JsonArray posts = new JsonArray();
            for (JsonElement e : s.list("posts")) {
                if (r.g[1].equals(StubServer.str(e.getAsJsonObject(), "author_id"))) {
                    posts.add(post(e.getAsJsonObject()));
                }
            }
            JsonObject out = s.page(r, "posts", sortDesc(posts, "published_at"));
            out.add("author", author);
            out.addProperty("columns_count", columns.size());
            out.add("columns", columns);
            return out;
        }
        if (r.is("GET", "topics") || r.is("GET", "collections")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("topics")) {
                out.add(topic(e.getAsJsonObject()));
            }
            return s.page(r, "collections", out);
        }
        if (r.is("GET", "(topics|collections)/([^/]+)/posts")) {
            JsonObject t = s.find("topics", r.g[2]);
            JsonObject out = s.page(r, "posts", resolveAll("post", t.getAsJsonArray("post_ids")));
            out.add("collection", topic(t));
            return out;
        }
        if (r.is("GET", "channel_groups") || r.is("GET", "channel_groups/all")) {
            return obj("channel_groups", s.list("channel_groups"));
        }

        // ---- search ----
        if (r.is("GET", "search/posts")) {
            return s.page(r, "posts", search(r, "posts", "post", r.p("keyword", "q", "query"), "title", "introduction"));
        }
        if (r.is("GET", "search/items")) {
            return s.page(r, "items", sortByPrice(r, search(r, "items", "item", r.p("keyword", "q", "query"), "name", "short_description")));
        }

        // ---- brands, rankings, hot items, item groups ----
        if (r.is("GET", "brands") || r.is("GET", "brands/editor")) {
            return s.page(r, "brands", withCounts(s.list("brands")));
        }
        if (r.is("GET", "brands/([^/]+)")) {
            return withCounts(arrayOf(s.find("brands", r.g[1]))).get(0);
        }
        if (r.is("GET", "brands/([^/]+)/items")) {
            s.find("brands", r.g[1]);
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("shop_items")) {
                if (r.g[1].equals(StubServer.str(e.getAsJsonObject(), "brand_id"))) {
                    out.add(shopItem(e.getAsJsonObject()));
                }
            }
            return s.page(r, "items", out);
        }
        if (r.is("GET", "ranks")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("ranks")) {
                JsonObject rank = e.getAsJsonObject().deepCopy();
                rank.remove("item_ids");
                out.add(rank);
            }
            return obj("ranks", out);
        }
        if (r.is("GET", "ranks/([^/]+)/items")) {
            JsonObject rank = s.find("ranks", r.g[1]);
            JsonObject out = s.page(r, "items", resolveAll("item", rank.getAsJsonArray("item_ids")));
            out.add("cover_image", rank.get("cover_image"));
            out.add("share_url", rank.get("share_url"));
            out.addProperty("only_selection", false);
            return out;
        }
        if (r.is("GET", "items/hot")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("hot_items")) {
                JsonObject ref = e.getAsJsonObject();
                JsonObject data = resolve(StubServer.str(ref, "type"), StubServer.str(ref, "id")).getAsJsonObject();
                if (!data.has("name") && data.has("title")) {
                    // the hot list hands every entry on as an item, whose card shows its name
                    data = data.deepCopy();
                    data.add("name", data.get("title"));
                }
                out.add(obj("type", ref.get("type"), "data", data));
            }
            return s.page(r, "items", out);
        }
        if (r.is("GET", "item_groups/([^/]+)")) {
            return resolve("item_list", r.g[1]);
        }
        if (r.is("GET", "item_groups/([^/]+)/items")) {
            JsonArray out = new JsonArray();
            for (JsonElement id : s.find("item_groups", r.g[1]).getAsJsonArray("item_ids")) {
                out.add(item(s.find("items", id.getAsString())));
            }
            return s.page(r, "items", out);
        }

        // ---- third-party items (ItemMix) and their comments ----
        if (r.is("GET", "items/([^/]+)")) {
            return item(s.find("items", r.g[1]));
        }
        if (r.is("GET", "items/([^/]+)/recommend")) {
            JsonObject it = s.find("items", r.g[1]);
            JsonArray items = new JsonArray();
            for (JsonElement e : s.list("items")) {
                JsonObject other = e.getAsJsonObject();
                if (other != it && items.size() < r.intParam("items_limit", 20)
                        && StubServer.str(it, "subcategory_id").equals(StubServer.str(other, "subcategory_id"))) {
                    items.add(item(other));
                }
            }
            JsonArray posts = new JsonArray();
            for (JsonElement e : s.list("posts")) {
                if (posts.size() < r.intParam("posts_limit", 5) && StubServer.contains(e.getAsJsonObject().getAsJsonArray("item_ids"), r.g[1])) {
                    posts.add(post(e.getAsJsonObject()));
                }
            }
            return obj("recommend_items", items, "recommend_posts", posts);
        }
        if (r.is("POST", "items/([^/]+)/shares_count") || r.is("POST", "shop_items/([^/]+)/shares")) {
            JsonObject it = s.find(r.path.startsWith("items") ? "items" : "shop_items", r.g[1]);
            it.addProperty("shares_count", (it.has("shares_count") ? it.get("shares_count").getAsInt() : 0) + 1);
            return obj("message", "shared " + it.get("shares_count").getAsInt());
        }
        if (r.is("GET", "(posts|items)/([^/]+)/(comments|hot_comments|featured_comments)")) {
            s.find(r.g[1], r.g[2]);
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("comments")) {
                if (r.g[2].equals(StubServer.str(e.getAsJsonObject(), r.g[1].equals("posts") ? "post_id" : "item_id"))) {
                    out.add(comment(e.getAsJsonObject()));
                }
            }
            if (r.g[3].equals("comments")) {
                return s.page(r, "comments", sortDesc(out, "created_at"));
            }
            JsonArray hot = new JsonArray();
            for (JsonElement e : sortDesc(out, "likes_count")) {
                if (hot.size() < 3 && e.getAsJsonObject().get("likes_count").getAsInt() > 0) {
                    hot.add(e);
                }
            }
            return r.g[3].equals("hot_comments") ? s.page(r, "comments", hot) : obj("featured_comments", hot);
        }
        if (r.is("POST", "(posts|items)/([^/]+)/comments")) {
            s.find(r.g[1], r.g[2]);
            String content = r.p("content");
            if (content == null || content.trim().isEmpty()) {
                throw new ApiError(400, 400, "content is empty");
            }
            JsonObject user = me();
            JsonObject c = obj("id", "cm" + serial++, r.g[1].equals("posts") ? "post_id" : "item_id", r.g[2], "content", content,
                    "user", obj("id", user.get("id"), "nickname", user.get("nickname"), "avatar_url", user.get("avatar_url")),
                    "created_at", now(), "likes_count", 0, "reply_to_id", r.p("reply_to_id"));
            // pictures: the keys of files uploaded before, each shown from the file store
            if (r.p("images") != null && !r.p("images").isEmpty()) {
                JsonArray images = new JsonArray();
                for (String key : r.p("images").split(",")) {
                    String url = "http://img.giftapp.example/" + StubServer.str(s.find("uploads", key), "id");
                    images.add(obj("thumbnail", url, "original", url));
                }
                c.add("images", images);
            }
            s.list("comments").add(c);
            return comment(c);
        }
        if (r.is("DELETE", "posts/([^/]+)/comments/([^/]+)")) {
            JsonObject c = s.find("comments", r.g[2]);
            if (!r.g[1].equals(StubServer.str(c, "post_id")) || !StubServer.str(me(), "id").equals(StubServer.str(c.getAsJsonObject("user"), "id"))) {
                throw new ApiError(403, 403, "not your comment");
            }
            s.list("comments").remove(c);
            return comment(c);
        }
        if (r.is("PUT", "(post|item)_comments/([^/]+)/like") || r.is("POST", "(post|item)_comments/([^/]+)/like") || r.is("DELETE", "(post|item)_comments/([^/]+)/like")) {
            JsonObject c = s.find("comments", r.g[2]);
            if (s.toggle("liked_comment_ids", r.g[2], !r.method.equals("DELETE"))) {
                c.addProperty("likes_count", c.get("likes_count").getAsInt() + (r.method.equals("DELETE") ? -1 : 1));
            }
            return comment(c);
        }
        if (r.is("POST", "(post|item)_comments/([^/]+)/report")) {
            JsonObject c = s.find("comments", r.g[2]);
            s.list("reports").add(obj("comment_id", r.g[2], "reason", r.p("reason"), "text", r.p("text", "content"), "created_at", now()));
            return comment(c);
        }

        // ---- favourite lists ----
        if (r.is("GET", "favorite_lists")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("favorite_lists")) {
                out.add(favoriteList(e.getAsJsonObject(), r.p("item_id")));
            }
            return s.page(r, "favorite_lists", out);
        }
        if (r.is("POST", "favorite_lists")) {
            JsonObject list = obj("id", "f" + serial++, "name", r.p("name", "title"), "is_default", false, "items", new JsonArray());
            s.list("favorite_lists").add(list);
            return favoriteList(list, null);
        }
        if (r.is("PUT", "favorite_lists/([^/]+)")) {
            JsonObject list = s.find("favorite_lists", r.g[1]);
            list.addProperty("name", r.p("name", "title"));
            return favoriteList(list, null);
        }
        if (r.is("DELETE", "favorite_lists/([^/]+)")) {
            JsonObject list = s.find("favorite_lists", r.g[1]);
            if (list.get("is_default").getAsBoolean()) {
                throw new ApiError(400, 400, "the default list can't be deleted");
            }
            s.list("favorite_lists").remove(list);
            return favoriteList(list, null);
        }
        if (r.is("GET", "favorite_lists/([^/]+)/items")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.find("favorite_lists", r.g[1]).getAsJsonArray("items")) {
                JsonObject ref = e.getAsJsonObject();
                JsonObject it = resolve(StubServer.str(ref, "type"), StubServer.str(ref, "id"));
                it.add("target_type", ref.get("type"));
                out.add(it);
            }
            return s.page(r, "items", out);
        }
        if (r.is("POST", "favorite_lists/([^/]+)/items/([^/]+)") || r.is("PUT", "favorite_lists/([^/]+)/items/([^/]+)") || r.is("DELETE", "favorite_lists/([^/]+)/items/([^/]+)")) {
            String type = r.p("type") != null ? r.p("type") : StubServer.findOrNull(s.list("shop_items"), r.g[2]) != null ? "shop_item" : "item";
            JsonObject list = s.find("favorite_lists", r.g[1]);
            resolve(type, r.g[2]);
            setListed(list, type, r.g[2], !r.method.equals("DELETE"));
            return favoriteList(list, null);
        }
        if (r.is("POST", "favorite_lists/([^/]+)/(delete_items|items/delete)") || r.is("DELETE", "favorite_lists/([^/]+)/items")) {
            JsonObject list = s.find("favorite_lists", r.g[1]);
            moveItems(r, list, null);
            // the app reads these three answers as a string: the id of the list changed
            return list.get("id");
        }
        if (r.is("POST", "favorite_lists/([^/]+)/copy")) {
            JsonObject to = s.find("favorite_lists", r.g[1]);
            moveItems(r, null, to);
            return to.get("id");
        }
        if (r.is("POST", "favorite_lists/([^/]+)/move")) {
            JsonObject to = s.find("favorite_lists", r.p("to_id", "target_id", "list_id"));
            moveItems(r, s.find("favorite_lists", r.g[1]), to);
            return to.get("id");
        }
        if (r.is("POST", "favorite_lists/([^/]+)/move_in")) {
            JsonObject to = s.find("favorite_lists", r.g[1]);
            for (JsonElement list : s.list("favorite_lists")) {
                if (list != to) {
                    moveItems(r, list.getAsJsonObject(), null);
                }
            }
            moveItems(r, null, to);
            return favoriteList(to, null);
        }

        // ---- own mall: shop items, collections, channels ----
        if (r.is("GET", "shop/items")) {
            JsonArray sections = new JsonArray();
            for (JsonElement e : s.list("mall_channels")) {
                sections.add(mallSection(e.getAsJsonObject()));
            }
            return obj("items", sections);
        }
        if (r.is("GET", "shop/recommend")) {
            return s.page(r, "items", resolveAll("shop_item", s.db().getAsJsonObject("mall").getAsJsonArray("recommend_ids")));
        }
        if (r.is("GET", "shop/channels")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("mall_channels")) {
                out.add(obj("id", e.getAsJsonObject().get("id"), "name", e.getAsJsonObject().get("name")));
            }
            return obj("channels", out);
        }
        if (r.is("GET", "shop/channels/([^/]+)/items")) {
            return obj("items", arrayOf(mallSection(s.find("mall_channels", r.g[1]))));
        }
        if (r.is("GET", "shop_collections/([^/]+)/items")) {
            JsonObject c = s.find("shop_collections", r.g[1]);
            JsonObject out = s.page(r, "items", resolveAll("shop_item", c.getAsJsonArray("shop_item_ids")));
            out.add("collection", shopCollection(c));
            return out;
        }
        if (r.is("GET", "shop_items/([^/]+)")) {
            JsonObject it = shopItem(s.find("shop_items", r.g[1]));
            // the member price of each level: the item's lowest price times the level's reduction (level 0 pays the full price)
            JsonObject[] levels = gvipLevels(s.getUser());
            JsonObject next = levels[1] == null ? levels[0] : levels[1];
            BigDecimal price = new BigDecimal(it.get("minPrice").getAsString());
            String memberPrice = gvipPrice(price, levels[0]);
            JsonObject gvip = obj("discount_type", "gvip", "level", levels[0].get("level"), "price", memberPrice,
                    "next_level", next.get("level"), "next_price", gvipPrice(price, next), "gvip_level", levels[0].get("level"),
                    "gvip_price", memberPrice, "gvip_reduction", levels[0].get("reduction"));
            // a merchant's own store shows on its items; the app's own store (merchant_type 1) does not
            return obj("item", it, "server_timestamp", now(), "merchant", s.find("merchants", StubServer.str(it, "merchant_id")),
                    "shop_item_show_merchant", it.get("merchant_type").getAsInt() != 1, "gvip_info", gvip);
        }

        // ---- cart, checkout, orders, payment ----
        if (r.is("GET", "cart")) {
            return cart(null);
        }
        if (r.is("POST", "cart") || r.is("PUT", "cart/([^/]+)")) {
            String skuId = r.g.length > 1 ? r.g[1] : r.p("sku_id", "sku");
            JsonObject sku = sku(skuId);
            int count = r.intParam(r.params.containsKey("count") ? "count" : "quantity", 1);
            JsonObject line = StubServer.findOrNull(s.list("cart"), skuId);
            if (line == null) {
                line = obj("id", skuId, "sku_id", skuId, "quantity", 0, "created_at", now());
                s.list("cart").add(line);
            }
            int quantity = r.method.equals("POST") ? line.get("quantity").getAsInt() + count : count;
            if (quantity > sku.get("stock").getAsInt() && r.method.equals("POST")) {
                throw new ApiError(400, 4, "库存不足");
            }
            // a count changed past the stock keeps the stock as the line's quantity; the answer tells the stock left (code 3)
            line.addProperty("quantity", Math.min(quantity, sku.get("stock").getAsInt()));
            JsonObject out = cart(line);
            if (quantity > sku.get("stock").getAsInt()) {
                out.add("errors", arrayOf(obj("code", 3, "text", "库存不足", "stock", sku.get("stock"))));
            }
            return out;
        }
        if (r.is("DELETE", "cart/([^/]+)")) {
            for (String skuId : r.g[1].split(",")) {
                s.list("cart").remove(s.find("cart", skuId));
            }
            return cart(null);
        }
        if (r.is("POST", "checkout/groups")) {
            JsonArray groups = new JsonArray();
            for (JsonArray lines : groups(lines(r))) {
                JsonArray group = new JsonArray();
                for (JsonElement e : lines) {
                    group.add(e.getAsJsonObject().get("sku_id"));
                }
                groups.add(group);
            }
            return obj("groups", groups);
        }
        if (r.is("POST", "checkout/postages")) {
            JsonArray postages = new JsonArray();
            for (JsonArray lines : groups(lines(r))) {
                BigDecimal total = sum(lines, "total");
                postages.add(arrayOf(obj("title", "快递", "kind", 1, "amount", postageFor(total).toPlainString(), "amount_notation", "¥" + postageFor(total).toPlainString())));
            }
            return obj("postages", postages);
        }
        if (r.is("POST", "checkout/coupons")) {
            BigDecimal total = sum(lines(r), "total");
            JsonArray usable = new JsonArray();
            for (JsonElement e : s.list("coupons")) {
                if (couponApplies(e.getAsJsonObject(), total)) {
                    usable.add(e);
                }
            }
            return obj("coupons", usable, "groups", arrayOf(ids(usable)));
        }
        if (r.is("POST", "checkout/asserts")) {
            return bill(r);
        }
        if (r.is("POST", "checkout")) {
            return placeOrder(r);
        }
        if (r.is("GET", "orders")) {
            JsonArray out = new JsonArray();
            String states = r.p("states", "state");
            for (JsonElement e : s.list("orders")) {
                if (states == null || ("," + states + ",").contains("," + StubServer.str(e.getAsJsonObject(), "state") + ",")) {
                    out.add(e);
                }
            }
            JsonObject page = s.page(r, "objects", sortDesc(out, "created_at"));
            // the first version reads each order with its own keys, and the next page as paging.next ("" on the last)
            JsonArray firstVersion = new JsonArray();
            for (JsonElement e : page.getAsJsonArray("objects")) {
                firstVersion.add(firstVersionOrder(e.getAsJsonObject()));
            }
            page.add("orders", firstVersion);
            JsonElement next = page.getAsJsonObject("paging").get("next_url");
            page.getAsJsonObject("paging").addProperty("next", next.isJsonNull() ? "" : next.getAsString());
            page.addProperty("server_timestamp", now());
            return page;
        }
        if (r.is("GET", "orders/([^/]+)")) {
            JsonObject o = order(r.g[1]).deepCopy();
            JsonArray coupons = new JsonArray();
            for (JsonElement id : o.getAsJsonArray("coupon_ids")) {
                coupons.add(s.find("coupons", id.getAsString()));
            }
            o.add("coupons", coupons);
            o.add("express", o.get("state").getAsInt() >= 3 ? express(o) : null);
            o.add("merchant", StubServer.findOrNull(s.list("merchants"), merchantId(o)));
            JsonObject out = firstVersionOrder(o);
            out.add("order", o);
            out.add("refund", o.get("refund"));
            out.addProperty("server_timestamp", now());
            return out;
        }
        if (r.is("POST", "orders/([^/]+)/(cancel|confirm|apply_for_cancellation)")) {
            JsonObject o = order(r.g[1]);
            int state = o.get("state").getAsInt();
            if (r.g[2].equals("cancel") && (state == 1 || state == 2)) {
                // a paid order is refunded as it closes
                if (state == 2) {
                    o.add("refund", obj("status", 0, "status_cn", "退款申请中", "amount", o.get("total"), "comment", "已申请取消，将在 1-3 个工作日内退款"));
                }
                setState(o, 5);
                for (JsonElement e : o.getAsJsonArray("order_items")) {
                    JsonObject sku = sku(StubServer.str(e.getAsJsonObject(), "sku_id"));
                    sku.addProperty("stock", sku.get("stock").getAsInt() + e.getAsJsonObject().get("quantity").getAsInt());
                }
                for (JsonElement id : o.getAsJsonArray("coupon_ids")) {
                    s.find("coupons", id.getAsString()).addProperty("status", 0);
                }
            } else if (r.g[2].equals("confirm") && state == 3) {
                setState(o, 4);
            } else if (r.g[2].equals("apply_for_cancellation") && state == 2) {
                // what cancelling would do, asked before the user confirms; the cancel itself comes after
                return obj("confirmation", "取消后将退款 ¥" + StubServer.str(o, "total") + "，1-3 个工作日内到账，确定取消吗？", "order_no", r.g[1]);
            } else {
                throw new ApiError(400, 400, "order " + r.g[1] + " can't " + r.g[2] + " in state " + state);
            }
            return obj("message", o.get("state_cn").getAsString());
        }
        if (r.is("GET", "orders/([^/]+)/express")) {
            return express(order(r.g[1]));
        }
        if (r.is("POST", "charges")) {
            BigDecimal amount = BigDecimal.ZERO;
            String orderNos = r.p("order_nos", "order_no");
            for (String no : String.valueOf(orderNos).split(",")) {
                amount = amount.add(new BigDecimal(order(no).get("total").getAsString()));
            }
            String chargeId = "ch_" + serial++;
            JsonObject charge = obj("id", chargeId, "object", "charge", "channel", r.p("channel"), "order_no", orderNos,
                    "amount", amount.movePointRight(2).intValue(), "paid", false, "livemode", false, "created", now(),
                    "credential", obj("pay_url", s.baseUrl() + "v2/charges/" + chargeId + "/pay"));
            s.list("charges").add(charge);
            return charge;
        }
        if (r.is("POST", "charges/([^/]+)/pay")) {
            // the pay channel's word that the charge is paid (the pay stand-in says so only when a test sets it paid)
            JsonObject charge = s.find("charges", r.g[1]);
            charge.addProperty("paid", true);
            for (String no : charge.get("order_no").getAsString().split(",")) {
                if (order(no).get("state").getAsInt() == 1) {
                    setState(order(no), 2);
                }
            }
            return charge;
        }
        if (r.is("GET", "charges/status") || r.is("GET", "charges/([^/]+)")) {
            JsonObject charge = r.g.length > 1 ? s.find("charges", r.g[1]) : charge(r.p("receipt", "charge_id", "order_no"));
            boolean paid = charge != null;
            if (charge != null) {
                for (String no : charge.get("order_no").getAsString().split(",")) {
                    paid &= order(no).get("state").getAsInt() >= 2 && order(no).get("state").getAsInt() <= 4;
                }
            }
            return obj("charge", obj("success", paid, "id", charge == null ? null : charge.get("id")));
        }

        // ---- addresses, areas, coupons ----
        if (r.is("GET", "addresses")) {
            return obj("addresses", s.list("addresses"));
        }
        if (r.is("POST", "addresses(/add)?") || r.is("PUT", "addresses/update/([^/]+)") || r.is("PUT", "addresses/([^/]+)")) {
            JsonObject a = r.method.equals("POST") ? obj("id", "ad" + serial++) : s.find("addresses", r.g[1]);
            for (String key : new String[]{"ship_name", "ship_phone", "ship_district_id", "ship_street", "ship_zip_code"}) {
                if (r.p(key) != null) {
                    a.addProperty(key, r.p(key));
                }
            }
            if (r.p("ship_district_id") != null) {
                a.addProperty("ship_district", districtName(r.p("ship_district_id")));
            }
            if (r.p("type") != null) {
                a.addProperty("address_type", r.intParam("type", 0));
            }
            if (a.has("address_type") && a.get("address_type").getAsInt() == 0) {
                for (JsonElement e : s.list("addresses")) {
                    e.getAsJsonObject().addProperty("address_type", 1);
                }
                a.addProperty("address_type", 0);
            }
            if (r.method.equals("POST")) {
                s.list("addresses").add(a);
            }
            return a;
        }
        if (r.is("DELETE", "addresses/archive/([^/]+)") || r.is("DELETE", "addresses/([^/]+)")) {
            JsonObject a = s.find("addresses", r.g[1]);
            s.list("addresses").remove(a);
            return a;
        }
        if (r.is("GET", "areas/version")) {
            return obj("version", s.db().getAsJsonObject("areas").get("version"));
        }
        if (r.is("GET", "areas")) {
            return s.db().get("areas");
        }
        if (r.is("GET", "coupons")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("coupons")) {
                if (r.p("status") == null || r.p("status").equals(StubServer.str(e.getAsJsonObject(), "status"))) {
                    out.add(e);
                }
            }
            JsonObject page = s.page(r, "objects", out);
            page.add("coupons", page.get("objects"));
            return page;
        }

        // ---- credit: sign-in, credit mall, records ----
        if (r.is("GET", "credit/me")) {
            return signinInfo();
        }
        if (r.is("POST", "credit/(signin|resignin)")) {
            JsonArray signed = signedDates();
            String day = day(r.g[1].equals("signin") ? 0 : -1);
            if (StubServer.contains(signed, day)) {
                throw new ApiError(400, 400, "already signed in on " + day);
            }
            signed.add(day);
            int gained = r.g[1].equals("signin") ? 10 : 5;
            addCredit(gained, "signin", "签到 " + day);
            return obj("msg", "签到成功，获得 " + gained + " 积分", "credit", gained);
        }
        if (r.is("GET", "credit/gifts")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("credit_gifts")) {
                if (r.p("type") == null || r.p("type").equals(StubServer.str(e.getAsJsonObject(), "type"))) {
                    out.add(creditGift(e.getAsJsonObject()));
                }
            }
            JsonObject page = s.page(r, "gifts", out);
            page.add("bulletin", obj("title", "积分可兑换礼物与礼券", "url", "http://www.giftapp.example/credit/rules"));
            return page;
        }
        if (r.is("POST", "credit/gifts/([^/]+)/exchange")) {
            JsonObject gift = s.find("credit_gifts", r.g[1]);
            int quantity = r.intParam("quantity", 1);
            int cost = gift.get("credit").getAsInt() * quantity;
            if (me().get("credit").getAsInt() < cost) {
                throw new ApiError(400, 3, "积分不足");
            }
            if (gift.get("stock").getAsInt() < quantity) {
                throw new ApiError(400, 4, "库存不足");
            }
            gift.addProperty("stock", gift.get("stock").getAsInt() - quantity);
            // the spend is named by the gift; the exchange record's credit is its cost (exchangeView)
            JsonObject record = addCredit(-cost, "exchange", StubServer.str(creditGift(gift), "title"));
            JsonObject address = r.p("address_id") == null ? null : s.find("addresses", r.p("address_id"));
            record.addProperty("quantity", quantity);
            record.add("gift", creditGift(gift));
            record.add("object", creditGift(gift).get("object"));
            record.add("type", gift.get("type"));
            record.addProperty("order_no", "C" + record.get("id").getAsString());
            record.add("credit_order_id", record.get("id"));
            record.addProperty("status", address == null && gift.get("type").getAsInt() == 0 ? 0 : 1);
            record.add("name", address == null ? null : address.get("ship_name"));
            record.add("mobile", address == null ? null : address.get("ship_phone"));
            record.addProperty("address", address == null ? null : StubServer.str(address, "ship_district") + " " + StubServer.str(address, "ship_street"));
            record.addProperty("show_express_detail", false);
            if (gift.get("type").getAsInt() == 1) {
                JsonObject coupon = s.find("coupons", StubServer.str(gift, "target_id")).deepCopy();
                coupon.addProperty("id", "cp" + serial++);
                coupon.addProperty("status", 0);
                coupon.addProperty("activated_at", now());
                s.list("coupons").add(coupon);
            }
            return exchangeView(record);
        }
        if (r.is("GET", "credit/(bonus|exchange|scratch)_records")) {
            String type = r.g[1];
            JsonArray out = new JsonArray();
            // the user's own records: every gain and spend under bonus, the exchanges and scratches under theirs
            for (JsonElement e : s.db().getAsJsonObject("credit").getAsJsonArray("records")) {
                String t = StubServer.str(e.getAsJsonObject(), "kind");
                if ((type.equals(t) || type.equals("bonus")) && StubServer.str(me(), "id").equals(StubServer.str(e.getAsJsonObject(), "user_id"))) {
                    out.add(type.equals("exchange") ? exchangeView(e.getAsJsonObject()) : e);
                }
            }
            return s.page(r, type.equals("exchange") ? "orders" : "records", sortDesc(out, "created_at"));
        }
        if (r.is("GET", "credit/(exchange|scratch)_records/([^/]+)")) {
            JsonObject record = s.find("credit_records", r.g[2]);
            // only the owner's record is found
            if (!StubServer.str(me(), "id").equals(StubServer.str(record, "user_id"))) {
                throw new ApiError(404, 404, "credit_records " + r.g[2] + " not found");
            }
            return exchangeView(record);
        }

        // ---- gift reminders ----
        if (r.is("GET", "present_reminders/config")) {
            return s.db().get("present_reminder_config");
        }
        if (r.is("GET", "present_reminders")) {
            JsonObject page = s.page(r, "present_reminders", myReminders());
            page.addProperty("pic", "http://img.giftapp.example/reminder/header.jpg");
            return page;
        }
        if (r.is("POST", "present_reminders") || r.is("PUT", "present_reminders/([^/]+)")) {
            me();
            boolean created = r.method.equals("POST");
            JsonObject reminder = created ? obj("id", "pr" + serial++, "created_at", now(), "user_id", StubServer.str(me(), "id")) : myReminder(r.g[1]);
            for (String key : new String[]{"target", "reason", "present_date", "lunar_date", "remark", "extra_ahead_days"}) {
                if (r.p(key) != null) {
                    if (key.equals("target") || key.equals("reason") || key.equals("lunar_date")) {
                        reminder.addProperty(key, r.intParam(key, 0));
                    } else {
                        reminder.addProperty(key, r.p(key));
                    }
                }
            }
            if (created) {
                s.list("present_reminders").add(reminder);
            }
            JsonArray gift = new JsonArray();
            if (created && myReminders().size() == 1) {
                JsonObject coupon = s.find("coupons", "cp1").deepCopy();
                coupon.addProperty("id", "cp" + serial++);
                coupon.addProperty("status", 0);
                coupon.addProperty("activated_at", now());
                s.list("coupons").add(coupon);
                gift.add(coupon);
            }
            return obj("id", reminder.get("id"), "popup_title", gift.size() > 0 ? "提醒已创建，送你一张礼券" : created ? "提醒已创建" : "提醒已更新",
                    "popup_subtitle", reminder.get("present_date"), "coupons", gift);
        }
        if (r.is("GET", "present_reminders/relative_items") || r.is("GET", "present_reminders/([^/]+)/items")) {
            myReminder(r.g.length > 1 ? r.g[1] : r.p("present_reminder_id"));
            return s.page(r, "items", sortDesc(resolveAll("item", ids(s.list("items"))), "favorites_count"));
        }
        if (r.is("GET", "present_reminders/([^/]+)")) {
            return myReminder(r.g[1]);
        }
        if (r.is("DELETE", "present_reminders/([^/]+)")) {
            JsonObject reminder = myReminder(r.g[1]);
            s.list("present_reminders").remove(reminder);
            return reminder;
        }

        // ---- gift codes ("zebra"): content stored per code with its password ----
        if (r.is("PUT", "(qrcodes)/([^/]+)") || r.is("POST", "(secret_qrcodes|secret_barcodes)/([^/]+)")) {
            JsonObject code = StubServer.findOrNull(s.list("zebra_codes"), r.g[1] + "/" + r.g[2]);
            if (code != null && code.has("widget_json") && !String.valueOf(r.p("password")).equals(StubServer.str(code, "password"))) {
                throw new ApiError(403, 403, "code already written");
            }
            if (code == null) {
                code = obj("id", r.g[1] + "/" + r.g[2]);
                s.list("zebra_codes").add(code);
            }
            code.addProperty("sn", r.g[2]);
            code.addProperty("widget_json", r.p("widget_json"));
            code.addProperty("password", r.p("password"));
            code.addProperty("updated_at", now());
            return zebraState(code, r.p("password"));
        }
        if (r.is("GET", "(qrcodes)/([^/]+)") || r.is("GET", "(secret_qrcodes|secret_barcodes)/([^/]+)/status")) {
            JsonObject code = StubServer.findOrNull(s.list("zebra_codes"), r.g[1] + "/" + r.g[2]);
            return zebraState(code == null ? obj("id", r.g[1] + "/" + r.g[2], "sn", r.g[2]) : code, r.p("password"));
        }
        if (r.is("POST", "feedbacks")) {
            JsonObject feedback = obj("id", String.valueOf(serial++), "content", r.p("content"), "contact", r.p("contact"),
                    "device", r.p("device"), "os", r.p("os"), "version", r.p("version"), "created_at", now());
            s.list("feedbacks").add(feedback);
            return feedback;
        }
        if (r.is("GET", "gift_reminders")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("present_reminders")) {
                JsonObject p = e.getAsJsonObject();
                out.add(obj("id", p.get("id"), "name", p.get("remark"), "date", p.get("present_date"), "lunar_date", p.get("lunar_date"),
                        "push_reminder", 1, "created_at", p.get("created_at")));
            }
            return obj("gift_reminders", out, "version", String.valueOf(out.toString().hashCode()));
        }

        // ---- search channels / subcategories (gift finder) ----
        if (r.is("GET", "search/channels")) {
            return obj("search_channels", s.list("search_channels"));
        }
        if (r.is("GET", "subcategories/([^/]+)/items")) {
            r.params.put("subcategory_id", r.g[1]);
            return s.page(r, "items", search(r, "items", "item", r.p("keyword", "q", "query"), "name", "short_description"));
        }

        // ---- weekly ranks ----
        if (r.is("GET", "ranks/weekly")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : sortDesc(s.list("ranks"), "update_at")) {
                JsonObject rank = e.getAsJsonObject();
                out.add(obj("id", rank.get("id"), "time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(rank.get("update_at").getAsLong() * 1000)),
                        "title", rank.get("name")));
            }
            return obj("weeks", out);
        }
        if (r.is("GET", "ranks/weekly/([^/]+)")) {
            JsonObject rank = s.find("ranks", r.g[1]);
            return obj("id", rank.get("id"), "title", rank.get("name"), "description", rank.get("title"), "image_url", rank.get("cover_image"),
                    "url", rank.get("share_url"), "items", resolveAll("item", rank.getAsJsonArray("item_ids")));
        }

        // ---- sending an order as a gift, gift boxes ----
        if (r.is("GET", "orders/([^/]+)/gifts")) {
            JsonObject o = order(r.g[1]);
            // the gift's state, and who received how many of its items
            JsonArray receivers = o.has("receivers") ? o.getAsJsonArray("receivers") : new JsonArray();
            int received = 0;
            for (JsonElement e : receivers) {
                received += e.getAsJsonObject().get("quantity").getAsInt();
            }
            int total = 0;
            for (JsonElement e : o.getAsJsonArray("order_items")) {
                total += e.getAsJsonObject().get("quantity").getAsInt();
            }
            return obj("gift_id", "g" + r.g[1], "status", o.has("gift_status") ? o.get("gift_status").getAsInt() : 0, "update_at", o.get("update_at"),
                    "receiver_nickname", o.get("receiver_nickname"), "phrase", o.get("gift_phrase"), "send_url", "http://www.giftapp.example/gifts/g" + r.g[1],
                    "receivers", receivers, "received", received, "total", total, "refund", o.get("refund"));
        }
        if (r.is("POST", "orders/([^/]+)/gifts/share")) {
            JsonObject o = order(r.g[1]);
            if (o.get("state").getAsInt() < 2 || o.get("state").getAsInt() > 4) {
                throw new ApiError(400, 400, "order " + r.g[1] + " is not paid");
            }
            o.addProperty("gift_status", 1);
            o.addProperty("gift_phrase", r.p("remark"));
            JsonObject first = o.getAsJsonArray("order_items").get(0).getAsJsonObject();
            return obj("title", "送你一份礼物", "cover_image_url", first.get("cover_image_url"), "description", r.p("remark"),
                    "share_url", "http://www.giftapp.example/gifts/g" + r.g[1]);
        }
        if (r.is("GET", "giftboxes")) {
            return s.db().get("giftboxes");
        }

        // ---- member centre: level from what the user has paid ----
        if (r.is("GET", "gvip/me")) {
            JsonObject[] levels = gvipLevels(me());
            JsonObject level = levels[0];
            JsonObject next = levels[1];
            BigDecimal paid = levels[2].get("paid").getAsBigDecimal();
            me().add("gvip_level", level.get("level"));
            JsonArray privileges = new JsonArray();
            for (JsonElement e : s.list("gvip_privileges")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("is_active", level.get("level").getAsInt() >= p.get("level").getAsInt());
                privileges.add(p);
            }
            // level_value is what the user has reached, growth what the next level still needs
            return obj("gvip_level", level.get("level"), "level_value", paid.intValue(),
                    "growth", next == null ? 0 : new BigDecimal(next.get("price").getAsString()).subtract(paid).intValue(),
                    "privileges", privileges, "gvip_reduction", level.get("reduction"));
        }
        if (r.is("GET", "gvip/items")) {
            return obj("gvip_items", resolveAll("shop_item", ids(s.list("shop_items"))), "birthday_items", new JsonArray());
        }

        // ---- daily lucky scratch ticket: one a day; its prize is credits (award type 2: 1 physical, 3 coupon) ----
        if (r.is("POST", "daily_lucky/tickets")) {
            JsonObject lucky = s.db().getAsJsonObject("daily_lucky");
            for (JsonElement e : lucky.getAsJsonArray("tickets")) {
                if (StubServer.str(me(), "id").equals(StubServer.str(e.getAsJsonObject(), "user_id")) && day(0).equals(StubServer.str(e.getAsJsonObject(), "day"))) {
                    throw new ApiError(400, 400, "今天已经刮过了");
                }
            }
            int credit = lucky.get("award_credit").getAsInt();
            addCredit(credit, "lucky", day(0));
            JsonObject ticket = obj("ticket_id", serial++, "user_id", me().get("id"), "day", day(0), "type", 2, "credit", credit,
                    "image_url", lucky.get("image_url"), "created_at", now());
            lucky.getAsJsonArray("tickets").add(ticket);
            return obj("ticket_id", ticket.get("ticket_id"), "type", 2, "credit", credit, "image_url", lucky.get("image_url"));
        }
        if (r.is("POST", "daily_lucky/tickets/([^/]+)/(award|address)")) {
            JsonObject ticket = null;
            for (JsonElement e : s.db().getAsJsonObject("daily_lucky").getAsJsonArray("tickets")) {
                ticket = r.g[1].equals(StubServer.str(e.getAsJsonObject(), "ticket_id")) ? e.getAsJsonObject() : ticket;
            }
            if (ticket == null) {
                throw new ApiError(404, 404, "ticket " + r.g[1] + " not found");
            }
            for (String key : new String[]{"award_word", "ship_name", "ship_phone", "ship_street", "ship_district_id"}) {
                ticket.addProperty(key, r.p(key));
            }
            ticket.addProperty("ship_district", r.p("ship_district_id") == null ? null : districtName(r.p("ship_district_id")));
            return obj("message", "地址已提交");
        }
        if (r.is("GET", "daily_lucky/records")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.db().getAsJsonObject("daily_lucky").getAsJsonArray("tickets")) {
                if (!StubServer.str(me(), "id").equals(StubServer.str(e.getAsJsonObject(), "user_id"))) {
                    continue;
                }
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.add("award_type", t.get("type"));
                t.addProperty("title", t.get("credit").getAsInt() + " 积分");
                t.add("cover_image_url", t.get("image_url"));
                out.add(t);
            }
            return obj("awards", sortDesc(out, "created_at"));
        }
        if (r.is("GET", "daily_lucky/past_awards")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.db().getAsJsonObject("daily_lucky").getAsJsonArray("tickets")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject user = StubServer.findOrNull(s.list("users"), StubServer.str(t, "user_id"));
                out.add(obj("day", t.get("day"), "visitors", 1, "item", obj("title", t.get("credit").getAsInt() + " 积分", "image_urls", arrayOf(t.get("image_url"))),
                        "award_users", arrayOf(obj("nickname", user == null ? null : user.get("nickname"), "avatar_url", user == null ? null : user.get("avatar_url"),
                                "award_word", t.get("award_word"), "created_at", t.get("created_at"))), "created_at", t.get("created_at")));
            }
            return s.page(r, "records", sortDesc(out, "created_at"));
        }

        // ---- credit scratch lottery ----
        if (r.is("GET", "credit/lottery/top_bg")) {
            JsonObject scratch = s.db().getAsJsonObject("scratch");
            return obj("background_url", scratch.get("background_url"), "background_webp", scratch.get("background_webp"));
        }
        if (r.is("GET", "credit/lottery/rolling_messages")) {
            JsonArray messages = new JsonArray();
            for (JsonElement e : s.db().getAsJsonObject("credit").getAsJsonArray("records")) {
                if ("scratch".equals(StubServer.str(e.getAsJsonObject(), "kind"))) {
                    messages.add("刮中了 " + StubServer.str(e.getAsJsonObject(), "note"));
                }
            }
            return obj("messages", messages);
        }
        if (r.is("POST", "credit/lottery")) {
            JsonObject scratch = s.db().getAsJsonObject("scratch");
            int cost = scratch.get("cost").getAsInt();
            if (me().get("credit").getAsInt() < cost) {
                throw new ApiError(400, 3, "积分不足");
            }
            // the prizes are drawn in the order of the prize table: 0 gift, 1 coupon, 2 credits, 3 thanks
            JsonArray prizes = s.list("scratch_prizes");
            int draw = scratch.get("draws").getAsInt();
            scratch.addProperty("draws", draw + 1);
            JsonObject prize = prizes.get(draw % prizes.size()).getAsJsonObject();
            int type = prize.get("type").getAsInt();
            JsonObject object = new JsonObject();
            if (type == 0) {
                JsonObject item = s.find("shop_items", StubServer.str(prize, "item_id"));
                object = obj("id", item.get("id"), "title", item.get("title"), "short_description", item.get("short_description"),
                        "cover_image_url", item.get("cover_image_url"), "price", item.get("price"));
            } else if (type == 1) {
                object = s.find("coupons", StubServer.str(prize, "coupon_id")).deepCopy();
                object.addProperty("id", "cp" + serial++);
                object.addProperty("status", 0);
                object.addProperty("activated_at", now());
                s.list("coupons").add(object);
            }
            JsonObject record = addCredit(-cost, "scratch", type == 0 || type == 1 ? StubServer.str(object, "title") : "刮奖");
            if (type == 2) {
                addCredit(prize.get("credit").getAsInt(), "scratch_award", "刮奖奖励");
                object = obj("msg", prize.get("credit").getAsString());
            }
            record.addProperty("type", type);
            record.addProperty("quantity", 1);
            record.add("object", object);
            if (type == 0) {
                // a won gift waits for its shipping address
                record.addProperty("status", -1);
            }
            return obj("type", type, "object", object, "record_id", record.get("id"));
        }
        // ---- Taobao H5 search (its own host in the app; here when evvivio.server is set) ----
        if (r.is("GET", "taobao/token")) {
            String token = Integer.toHexString(("tb" + serial++).hashCode());
            s.db().addProperty("taobao_token", token);
            r.responseHeaders.put("Set-Cookie", "_m_h5_tk=" + token + "_" + System.currentTimeMillis() + "; Path=/");
            return obj("token", token);
        }
        if (r.is("GET", "taobao/search")) {
            JsonArray found = sortByPrice(r, search(r, "items", "item", r.p("q", "query", "keyword"), "name", "short_description"));
            JsonArray out = new JsonArray();
            for (JsonElement e : found) {
                JsonObject it = e.getAsJsonObject();
                out.add(obj("nid", it.get("id"), "title", it.get("name"), "pic_path", it.get("cover_image_url"), "price", it.get("price")));
            }
            int size = r.intParam("n", 20);
            int page = Math.max(1, r.intParam("page", 1));
            JsonArray slice = new JsonArray();
            for (int i = (page - 1) * size; i < out.size() && i < page * size; i++) {
                slice.add(out.get(i));
            }
            return obj("items", slice, "totalPage", (out.size() + size - 1) / size);
        }
        // ---- analytics upload of the older versions ----
        if (r.is("POST", "tracker/collects")) {
            JsonObject events = r.json == null ? obj("body", r.params.toString()) : r.json;
            s.list("tracker_events").add(events);
            return obj("received", s.list("tracker_events").size());
        }
        JsonElement old = new OldRoutes(s).dispatch(r);
        if (old != null) {
            return old;
        }
        JsonElement user = new UserRoutes(s).dispatch(r);
        if (user != null) {
            return user;
        }
        JsonElement shop = new ShopRoutes(s).dispatch(r);
        if (shop != null) {
            return shop;
        }
        JsonElement misc = new MiscRoutes(s).dispatch(r);
        if (misc != null) {
            return misc;
        }
        JsonElement content = new ContentRoutes(s).dispatch(r);
        if (content != null) {
            return content;
        }
        JsonElement zebra = new ZebraRoutes(s).dispatch(r);
        if (zebra != null) {
            return zebra;
        }
        throw new ApiError(404, 404, "no route for " + r.method + " /" + r.path);
    }

    // ---- views: a stored record plus what the state says about it ----

    JsonObject resolve(String type, String id) {
        if ("post".equals(type)) {
            return post(s.find("posts", id));
        } else if ("column".equals(type)) {
            return column(s.find("columns", id));
        } else if ("collection".equals(type) || "topic".equals(type)) {
            return topic(s.find("topics", id));
        } else if ("shop_collection".equals(type)) {
            return shopCollection(s.find("shop_collections", id));
        } else if ("shop_item".equals(type)) {
            return shopItem(s.find("shop_items", id));
        } else if ("item".equals(type)) {
            return item(s.find("items", id));
        } else if ("item_list".equals(type)) {
            JsonObject group = s.find("item_groups", id).deepCopy();
            group.remove("item_ids");
            return group;
        }
        throw new ApiError(400, 400, "unknown type " + type);
    }

    JsonArray resolveAll(String type, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            out.add(resolve(type, id.getAsString()));
        }
        return out;
    }

    JsonObject post(JsonObject p) {
        JsonObject o = p.deepCopy();
        String id = StubServer.str(p, "id");
        o.addProperty("type", "post");
        o.addProperty("liked", StubServer.contains(s.list("liked_post_ids"), id));
        JsonObject author = StubServer.findOrNull(s.list("authors"), StubServer.str(p, "author_id"));
        o.add("author", author);
        JsonObject column = StubServer.findOrNull(s.list("columns"), StubServer.str(p, "column_id"));
        o.add("column", column == null ? null : obj("id", column.get("id"), "title", column.get("title")));
        int comments = 0;
        for (JsonElement e : s.list("comments")) {
            comments += id.equals(StubServer.str(e.getAsJsonObject(), "post_id")) ? 1 : 0;
        }
        o.addProperty("comments_count", comments);
        o.remove("item_ids");
        return o;
    }

    JsonObject column(JsonObject c) {
        JsonObject o = c.deepCopy();
        String id = StubServer.str(c, "id");
        o.addProperty("type", "column");
        o.addProperty("followed", StubServer.contains(s.list("followed_column_ids"), id));
        o.add("author", StubServer.findOrNull(s.list("authors"), StubServer.str(c, "author_id")));
        o.add("introduction", c.get("description"));
        int posts = 0;
        long last = 0;
        for (JsonElement e : s.list("posts")) {
            if (id.equals(StubServer.str(e.getAsJsonObject(), "column_id"))) {
                posts++;
                last = Math.max(last, e.getAsJsonObject().get("published_at").getAsLong());
            }
        }
        o.addProperty("posts_count", posts);
        o.addProperty("updated_at", last);
        return o;
    }

    JsonObject topic(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.addProperty("type", "collection");
        o.addProperty("posts_count", t.getAsJsonArray("post_ids").size());
        o.remove("post_ids");
        return o;
    }

    JsonObject shopCollection(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("type", "shop_collection");
        o.add("shop_items", resolveAll("shop_item", c.getAsJsonArray("shop_item_ids")));
        o.remove("shop_item_ids");
        return o;
    }

    JsonObject item(JsonObject it) {
        JsonObject o = it.deepCopy();
        o.addProperty("liked", isListed("item", StubServer.str(it, "id")));
        o.add("purchase_url", it.get("url"));
        o.add("purchase_id", it.get("id"));
        o.addProperty("purchase_status", it.has("purchase_status") ? it.get("purchase_status").getAsInt() : 1);
        o.add("image_urls", arrayOf(it.get("cover_image_url")));
        o.addProperty("detail_html", "<p>" + StubServer.str(it, "short_description") + "</p>");
        o.addProperty("share_text", StubServer.str(it, "name") + " " + StubServer.str(it, "url"));
        o.add("source", obj("type", "taobao", "button_title", "去淘宝购买"));
        o.addProperty("target_type", "item");
        return o;
    }

    JsonObject shopItem(JsonObject it) {
        JsonObject o = it.deepCopy();
        int stock = 0;
        BigDecimal min = null;
        for (JsonElement e : it.getAsJsonArray("skus")) {
            stock += e.getAsJsonObject().get("stock").getAsInt();
            BigDecimal price = new BigDecimal(e.getAsJsonObject().get("price").getAsString());
            min = min == null || price.compareTo(min) < 0 ? price : min;
        }
        int sold = 0;
        for (JsonElement e : s.list("orders")) {
            for (JsonElement line : e.getAsJsonObject().getAsJsonArray("order_items")) {
                if (StubServer.str(it, "id").equals(StubServer.str(line.getAsJsonObject(), "item_id")) && e.getAsJsonObject().get("state").getAsInt() != 5) {
                    sold += line.getAsJsonObject().get("quantity").getAsInt();
                }
            }
        }
        o.addProperty("total_stock", stock);
        o.addProperty("total_sold", sold);
        o.addProperty("minPrice", min == null ? null : min.toPlainString());
        o.addProperty("favorited", isListed("shop_item", StubServer.str(it, "id")));
        o.addProperty("type", "shop_item");
        return o;
    }

    JsonObject comment(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("does_like", StubServer.contains(s.list("liked_comment_ids"), StubServer.str(c, "id")));
        JsonObject replied = StubServer.findOrNull(s.list("comments"), StubServer.str(c, "reply_to_id"));
        o.add("replied_user", replied == null ? null : replied.get("user"));
        o.add("replied_comment", replied);
        o.addProperty("show", true);
        return o;
    }

    JsonObject favoriteList(JsonObject list, String itemId) {
        JsonObject o = list.deepCopy();
        JsonArray items = list.getAsJsonArray("items");
        o.remove("items");
        o.addProperty("items_count", items.size());
        if (items.size() > 0) {
            JsonObject first = items.get(0).getAsJsonObject();
            o.add("cover_image_url", resolve(StubServer.str(first, "type"), StubServer.str(first, "id")).get("cover_image_url"));
        }
        boolean favorited = false;
        for (JsonElement e : items) {
            favorited |= itemId != null && itemId.equals(StubServer.str(e.getAsJsonObject(), "id"));
        }
        o.addProperty("favorited", favorited);
        return o;
    }

    JsonObject creditGift(JsonObject gift) {
        JsonObject o = gift.deepCopy();
        // type 0: a gift (shop item), 1: a coupon
        boolean sku = gift.get("type").getAsInt() == 0;
        JsonObject target = sku ? shopItem(s.find("shop_items", StubServer.str(gift, "target_id"))) : s.find("coupons", StubServer.str(gift, "target_id")).deepCopy();
        target.addProperty("sub_title", sku ? StubServer.str(target, "short_description") : "满 " + StubServer.str(target, "lower_bound") + " 可用");
        target.addProperty("active_time_cn", sku ? null : "领取后 30 天内有效");
        o.add("object", target);
        if (!o.has("promo_credit")) {
            o.add("promo_credit", gift.get("credit"));
        }
        o.add("title", target.get("title"));
        o.add("cover_image_url", target.get("cover_image_url"));
        return o;
    }

    JsonObject signinInfo() {
        JsonObject user = me();
        JsonArray signed = signedDates();
        int streak = 0;
        while (StubServer.contains(signed, day(-streak - (StubServer.contains(signed, day(0)) ? 0 : 1)))) {
            streak++;
        }
        // this month's signed days, as day numbers
        StringBuilder history = new StringBuilder();
        for (JsonElement e : signed) {
            if (e.getAsString().startsWith(day(0).substring(0, 8))) {
                history.append(history.length() == 0 ? "" : ",").append(Integer.parseInt(e.getAsString().substring(8)));
            }
        }
        return obj("user_id", user.get("id"), "user", user, "credit", user.get("credit"), "signed_days", streak,
                "signed_total_days", signed.size(), "signed_in_today", StubServer.contains(signed, day(0)),
                "allow_resign_in", !StubServer.contains(signed, day(-1)), "signed_history", history.toString(),
                "signin_count_today", StubServer.contains(signed, day(0)) ? 1 : 0, "sign_notify", false);
    }

    // ---- state helpers ----

    /** Marks the unread notifications of a source (all when null) read; answers how many. */
    private int markRead(String source) {
        int marked = 0;
        for (JsonElement e : s.list("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if ((source == null || source.equals(StubServer.str(n, "source"))) && !n.get("is_read").getAsBoolean()) {
                n.addProperty("is_read", true);
                marked++;
            }
        }
        return marked;
    }

    /** The signed-in user's reminders, by date, the nearest first. */
    private JsonArray myReminders() {
        List<JsonElement> mine = new ArrayList<>();
        for (JsonElement e : s.list("present_reminders")) {
            if (StubServer.str(me(), "id").equals(StubServer.str(e.getAsJsonObject(), "user_id"))) {
                mine.add(e);
            }
        }
        Collections.sort(mine, new Comparator<JsonElement>() {
            @Override
            public int compare(JsonElement a, JsonElement b) {
                return Long.compare(day(a), day(b));
            }

            private long day(JsonElement e) {
                String[] ymd = StubServer.str(e.getAsJsonObject(), "present_date").split("-");
                return Long.parseLong(ymd[0]) * 10000 + Long.parseLong(ymd[1]) * 100 + Long.parseLong(ymd[2]);
            }
        });
        JsonArray out = new JsonArray();
        for (JsonElement e : mine) {
            out.add(e);
        }
        return out;
    }

    private JsonObject myReminder(String id) {
        JsonObject reminder = s.find("present_reminders", id);
        if (!StubServer.str(me(), "id").equals(StubServer.str(reminder, "user_id"))) {
            throw new ApiError(404, 404, "present_reminders " + id + " not found");
        }
        return reminder;
    }

    /** The user's level, the next level (null at the top) and {"paid": what the user has paid}, from the paid orders; level 0 without a user. */
    private JsonObject[] gvipLevels(JsonObject user) {
        BigDecimal paid = BigDecimal.ZERO;
        for (JsonElement e : s.list("orders")) {
            int state = e.getAsJsonObject().get("state").getAsInt();
            if (state >= 2 && state <= 4 && user != null && StubServer.str(user, "id").equals(StubServer.str(e.getAsJsonObject(), "user_id"))) {
                paid = paid.add(new BigDecimal(e.getAsJsonObject().get("total").getAsString()));
            }
        }
        JsonObject level = null;
        JsonObject next = null;
        for (JsonElement e : s.list("gvip_levels")) {
            if (paid.compareTo(new BigDecimal(e.getAsJsonObject().get("price").getAsString())) >= 0) {
                level = e.getAsJsonObject();
            } else if (next == null) {
                next = e.getAsJsonObject();
            }
        }
        return new JsonObject[]{level, next, obj("paid", paid)};
    }

    private static String gvipPrice(BigDecimal price, JsonObject level) {
        BigDecimal reduction = new BigDecimal(level.get("reduction").getAsString());
        return (reduction.signum() > 0 ? price.multiply(reduction) : price).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private JsonObject me() {
        JsonObject user = s.getUser();
        if (user == null) {
            throw new ApiError(401, 401, "not signed in");
        }
        return user;
    }

    private JsonObject signIn(String userId) {
        s.db().getAsJsonObject("session").addProperty("user_id", userId);
        return s.find("users", userId);
    }

    private JsonObject newUser(String phone) {
        JsonObject user = obj("id", "u" + serial++, "nickname", phone == null ? "新用户" : "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                "avatar_url", null, "mobile", phone, "credit", 0, "gvip_level", 0, "has_password", false);
        s.list("users").add(user);
        return user;
    }

    private JsonObject accountByPhone(String phone) {
        for (JsonElement e : s.list("accounts")) {
            if (phone != null && phone.equals(StubServer.str(e.getAsJsonObject(), "phone"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The signed-in user's sign-in days. */
    private JsonArray signedDates() {
        JsonObject byUser = s.db().getAsJsonObject("credit").getAsJsonObject("signed_dates");
        String id = StubServer.str(me(), "id");
        if (!byUser.has(id)) {
            byUser.add(id, new JsonArray());
        }
        return byUser.getAsJsonArray(id);
    }

    /** An exchange or a scratch as its record reads: the credit it cost, where the user's records hold it as spent. */
    private static JsonObject exchangeView(JsonObject record) {
        JsonObject o = record.deepCopy();
        o.addProperty("credit", -record.get("credit").getAsInt());
        return o;
    }

    private JsonObject addCredit(int amount, String kind, String note) {
        JsonObject user = me();
        user.addProperty("credit", user.get("credit").getAsInt() + amount);
        JsonObject record = obj("id", String.valueOf(serial++), "user_id", user.get("id"), "kind", kind, "credit", amount, "title", note, "note", note,
                "status", 1, "created_at", now());
        s.db().getAsJsonObject("credit").getAsJsonArray("records").add(record);
        s.list("credit_records").add(record);
        return record;
    }

    private boolean isListed(String type, String id) {
        for (JsonElement list : s.list("favorite_lists")) {
            for (JsonElement e : list.getAsJsonObject().getAsJsonArray("items")) {
                if (type.equals(StubServer.str(e.getAsJsonObject(), "type")) && id.equals(StubServer.str(e.getAsJsonObject(), "id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setListed(JsonObject list, String type, String id, boolean in) {
        JsonArray items = list.getAsJsonArray("items");
        JsonObject ref = obj("type", type, "id", id);
        boolean before = isListed(type, id);
        if (in && !items.contains(ref)) {
            items.add(ref);
        } else if (!in) {
            items.remove(ref);
        }
        JsonObject record = s.find(type.equals("item") ? "items" : "shop_items", id);
        int count = record.has("favorites_count") ? record.get("favorites_count").getAsInt() : 0;
        if (before != isListed(type, id)) {
            record.addProperty("favorites_count", count + (before ? -1 : 1));
        }
    }

    /** Removes the ids in item_ids / shop_item_ids (comma lists) from "from" and adds them to "to". */
    private void moveItems(Req r, JsonObject from, JsonObject to) {
        String[][] typed = {{"item", r.p("item_ids")}, {"shop_item", r.p("shop_item_ids")}};
        for (String[] t : typed) {
            if (t[1] == null || t[1].isEmpty()) {
                continue;
            }
            for (String id : t[1].split(",")) {
                if (from != null) {
                    setListed(from, t[0], id, false);
                }
                if (to != null) {
                    setListed(to, t[0], id, true);
                }
            }
        }
    }

    private JsonObject sku(String skuId) {
        for (JsonElement it : s.list("shop_items")) {
            JsonObject sku = StubServer.findOrNull(it.getAsJsonObject().getAsJsonArray("skus"), skuId);
            if (sku != null) {
                return sku;
            }
        }
        throw new ApiError(404, 404, "sku " + skuId + " not found");
    }

    /** One cart line with its sku, item title, cover and line total. */
    private JsonObject cartLine(String skuId, int quantity) {
        JsonObject sku = sku(skuId);
        JsonObject it = s.find("shop_items", StubServer.str(sku, "item_id"));
        BigDecimal total = new BigDecimal(sku.get("price").getAsString()).multiply(new BigDecimal(quantity));
        return obj("id", skuId, "sku_id", skuId, "item_id", it.get("id"), "title", it.get("title"), "cover_image_url", it.get("cover_image_url"),
                "quantity", quantity, "unit_price", sku.get("price"), "total", total.toPlainString(), "sku", sku,
                "status", 0, "merchant_type", it.get("merchant_type"));
    }

    private JsonObject cart(JsonObject changed) {
        JsonArray lines = new JsonArray();
        int count = 0;
        for (JsonElement e : s.list("cart")) {
            JsonObject line = e.getAsJsonObject();
            lines.add(cartLine(StubServer.str(line, "sku_id"), line.get("quantity").getAsInt()));
            count += line.get("quantity").getAsInt();
        }
        return obj("count", count, "cart_items", lines, "cart_item", changed == null ? null : cartLine(StubServer.str(changed, "sku_id"), changed.get("quantity").getAsInt()),
                "errors", new JsonArray(), "total", sum(lines, "total").toPlainString());
    }

    /** The lines a checkout call names in "skus": JSON [{sku_id, quantity}], "id:qty,..." or "id,id" (cart quantities). */
    private JsonArray lines(Req r) {
        Map<String, Integer> wanted = new LinkedHashMap<>();
        String skus = r.p("skus", "sku_ids", "items_json", "items");
        if (skus != null && skus.trim().startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(skus).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String id = StubServer.str(o, "sku_id") != null ? StubServer.str(o, "sku_id") : StubServer.str(o, "id");
                wanted.put(id, o.has("quantity") ? o.get("quantity").getAsInt() : o.has("count") ? o.get("count").getAsInt() : 1);
            }
        } else if (skus != null && !skus.isEmpty()) {
            for (String part : skus.split(",")) {
                String[] kv = part.split(":");
                JsonObject inCart = StubServer.findOrNull(s.list("cart"), kv[0]);
                wanted.put(kv[0], kv.length > 1 ? Integer.parseInt(kv[1]) : inCart != null ? inCart.get("quantity").getAsInt() : 1);
            }
        } else {
            for (JsonElement e : s.list("cart")) {
                wanted.put(StubServer.str(e.getAsJsonObject(), "sku_id"), e.getAsJsonObject().get("quantity").getAsInt());
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : wanted.entrySet()) {
            out.add(cartLine(e.getKey(), e.getValue()));
        }
        return out;
    }

    private BigDecimal postageFor(BigDecimal itemsPrice) {
        BigDecimal free = new BigDecimal(s.db().get("free_postage_from").getAsString());
        return itemsPrice.compareTo(free) >= 0 ? BigDecimal.ZERO : new BigDecimal(s.db().get("postage").getAsString());
    }

    private boolean couponApplies(JsonObject coupon, BigDecimal itemsPrice) {
        long t = now();
        return coupon.get("status").getAsInt() == 0 && coupon.get("activated_at").getAsLong() <= t && t < coupon.get("expired_at").getAsLong()
                && itemsPrice.compareTo(new BigDecimal(coupon.get("lower_bound").getAsString())) >= 0;
    }

    /**
     * Prices the lines as one order per merchant, each with its postage, coupon and gift boxes; 400 with code 4 and the
     * items over their purchase limit ({item_id: limit}), or code 3 when stock is short.
     */
    private JsonObject bill(Req r) {
        JsonArray lines = lines(r);
        if (lines.size() == 0) {
            throw new ApiError(400, 400, "no items");
        }
        Map<String, Integer> perItem = new LinkedHashMap<>();
        boolean stockShort = false;
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            stockShort |= line.getAsJsonObject("sku").get("stock").getAsInt() < line.get("quantity").getAsInt();
            perItem.merge(StubServer.str(line, "item_id"), line.get("quantity").getAsInt(), Integer::sum);
        }
        JsonObject limited = new JsonObject();
        for (Map.Entry<String, Integer> e : perItem.entrySet()) {
            JsonObject it = s.find("shop_items", e.getKey());
            if (it.has("purchase_limit") && e.getValue() > it.get("purchase_limit").getAsInt()) {
                limited.addProperty(e.getKey(), it.get("purchase_limit").getAsString());
            }
        }
        if (limited.size() > 0) {
            ApiError error = new ApiError(400, 4, "超出限购数量");
            error.items = limited;
            throw error;
        }
        if (stockShort) {
            throw new ApiError(400, 3, "部分商品库存不足");
        }
        // coupons: each goes to the first order it applies to that has none yet
        List<String> coupons = new ArrayList<>();
        String couponIds = r.p("coupons", "coupon_ids");
        if (couponIds != null && !couponIds.isEmpty() && !couponIds.startsWith("[")) {
            Collections.addAll(coupons, couponIds.split(","));
        }
        // gift boxes chosen for each order: [[{"id":..,"quantity":..}], ...]
        String gifts = r.p("gifts", "giftboxes");
        JsonArray giftGroups = gifts != null && gifts.startsWith("[") ? JsonParser.parseString(gifts).getAsJsonArray() : new JsonArray();
        JsonArray orders = new JsonArray();
        BigDecimal amount = BigDecimal.ZERO;
        List<JsonArray> groups = groups(lines);
        for (int g = 0; g < groups.size(); g++) {
            JsonArray group = groups.get(g);
            BigDecimal itemsPrice = sum(group, "total");
            BigDecimal postage = postageFor(itemsPrice);
            BigDecimal reduction = BigDecimal.ZERO;
            JsonArray used = new JsonArray();
            for (String id : new ArrayList<>(coupons)) {
                JsonObject coupon = s.find("coupons", id);
                if (used.size() == 0 && couponApplies(coupon, itemsPrice)) {
                    reduction = coupon.has("reduction") ? new BigDecimal(coupon.get("reduction").getAsString())
                            : itemsPrice.subtract(itemsPrice.multiply(new BigDecimal(coupon.get("sale_ratio").getAsString()))).setScale(2, RoundingMode.HALF_UP);
                    used.add(id);
                    coupons.remove(id);
                }
            }
            BigDecimal boxesPrice = BigDecimal.ZERO;
            JsonArray boxes = new JsonArray();
            for (JsonElement e : g < giftGroups.size() ? giftGroups.get(g).getAsJsonArray() : new JsonArray()) {
                JsonObject box = null;
                for (JsonElement b : s.db().getAsJsonObject("giftboxes").getAsJsonArray("giftboxes")) {
                    if (StubServer.str(b.getAsJsonObject(), "id").equals(StubServer.str(e.getAsJsonObject(), "id"))) {
                        box = b.getAsJsonObject().deepCopy();
                    }
                }
                if (box == null) {
                    throw new ApiError(400, 6, "礼盒不存在");
                }
                box.add("quantity", e.getAsJsonObject().get("quantity"));
                boxesPrice = boxesPrice.add(new BigDecimal(box.get("unit_price").getAsString()).multiply(box.get("quantity").getAsBigDecimal()));
                boxes.add(box);
            }
            int haitao = 0;
            JsonObject first = null;
            for (JsonElement e : group) {
                JsonObject it = s.find("shop_items", StubServer.str(e.getAsJsonObject(), "item_id"));
                haitao = it.has("is_haitao") ? Math.max(haitao, it.get("is_haitao").getAsInt()) : haitao;
                first = first == null ? it : first;
            }
            JsonObject merchant = s.find("merchants", StubServer.str(first, "merchant_id"));
            BigDecimal total = itemsPrice.add(postage).add(boxesPrice).subtract(reduction).max(BigDecimal.ZERO);
            orders.add(obj("items_price", itemsPrice.toPlainString(), "postage", postage.toPlainString(), "reduction", reduction.toPlainString(),
                    "amount", total.toPlainString(), "total", total.toPlainString(), "coupon_ids", used, "order_items", group,
                    "merchant_type", first.get("merchant_type"), "merchant_id", merchant.get("id"), "merchant_name", merchant.get("name"),
                    "order_giftboxes", boxes, "is_haitao", haitao));
            amount = amount.add(total);
        }
        if (!coupons.isEmpty()) {
            throw new ApiError(400, 5, "优惠券不可用");
        }
        return obj("amount", amount.toPlainString(), "orders", orders);
    }

    private JsonObject placeOrder(Req r) {
        JsonObject user = me();
        JsonObject address = r.p("address_id") == null ? null : s.find("addresses", r.p("address_id"));
        JsonArray placed = new JsonArray();
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonElement billedOrder : bill(r).getAsJsonArray("orders")) {
            JsonObject billed = billedOrder.getAsJsonObject();
            String orderNo = new SimpleDateFormat("yyyyMMdd").format(new Date()) + serial++;
            JsonObject o = billed.deepCopy();
            o.addProperty("order_no", orderNo);
            o.add("user_id", user.get("id"));
            o.addProperty("type", r.intParam("type", 1));
            o.addProperty("created_at", now());
            o.addProperty("expired_at", now() + 30 * 60);
            for (String key : new String[]{"ship_name", "ship_phone", "ship_district_id", "ship_street", "ship_zip_code", "ship_memo"}) {
                o.addProperty(key, r.p(key) != null ? r.p(key) : address == null ? null : StubServer.str(address, key));
            }
            o.addProperty("ship_district", o.has("ship_district_id") && !o.get("ship_district_id").isJsonNull() ? districtName(o.get("ship_district_id").getAsString()) : null);
            JsonArray items = new JsonArray();
            for (JsonElement e : billed.getAsJsonArray("order_items")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject sku = sku(StubServer.str(line, "sku_id"));
                sku.addProperty("stock", sku.get("stock").getAsInt() - line.get("quantity").getAsInt());
                items.add(obj("order_no", orderNo, "sku_id", line.get("sku_id"), "item_id", line.get("item_id"), "title", line.get("title"),
                        "cover_image_url", line.get("cover_image_url"), "unit_price", line.get("unit_price"), "quantity", line.get("quantity")));
                if (!"0".equals(r.p("clean_cart"))) {
                    JsonObject inCart = StubServer.findOrNull(s.list("cart"), StubServer.str(line, "sku_id"));
                    if (inCart != null) {
                        s.list("cart").remove(inCart);
                    }
                }
            }
            o.add("order_items", items);
            for (JsonElement id : billed.getAsJsonArray("coupon_ids")) {
                s.find("coupons", id.getAsString()).addProperty("status", 1);
            }
            setState(o, 1);
            s.list("orders").add(o);
            placed.add(o);
            amount = amount.add(new BigDecimal(o.get("total").getAsString()));
        }
        return obj("order_nos", placed, "amount", amount.toPlainString(), "order_remain_time", 30 * 60);
    }

    private JsonObject order(String orderNo) {
        for (JsonElement e : s.list("orders")) {
            if (orderNo.equals(StubServer.str(e.getAsJsonObject(), "order_no"))) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(404, 404, "order " + orderNo + " not found");
    }

    private JsonObject express(JsonObject o) {
        JsonArray track = arrayOf(obj("context", "订单已提交", "time", o.get("created_at")));
        if (o.get("state").getAsInt() >= 3) {
            track.add(obj("context", "已发货，运单号 " + StubServer.str(o, "express_no"), "time", o.get("update_at")));
        }
        // a shipped order names the carrier it was shipped with (express_type, one of the shippings)
        String carrier = o.get("state").getAsInt() >= 3 ? null : "未发货";
        for (JsonElement e : s.list("shippings")) {
            if (carrier == null && StubServer.str(e.getAsJsonObject(), "code").equals(StubServer.str(o, "express_type"))) {
                carrier = StubServer.str(e.getAsJsonObject(), "name");
            }
        }
        // the first version reads the track as data, each time a text
        JsonArray data = new JsonArray();
        for (JsonElement e : track) {
            data.add(obj("context", e.getAsJsonObject().get("context"),
                    "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(e.getAsJsonObject().get("time").getAsLong() * 1000))));
        }
        return obj("title", carrier, "express_no", o.get("express_no"), "track", track, "data", data);
    }

    /** An order as the first app version reads it (data.Model.OrderModel, ConsigneeModel, OrderItem): the main order's keys beside its own. */
    private JsonObject firstVersionOrder(JsonObject o) {
        JsonObject out = o.deepCopy();
        String[] area = o.has("ship_district") && !o.get("ship_district").isJsonNull() ? o.get("ship_district").getAsString().split(" ") : new String[0];
        JsonArray items = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("order_items")) {
            JsonObject line = e.getAsJsonObject();
            items.add(obj("sn", line.get("sku_id"), "name", line.get("title"), "price", line.get("unit_price"), "number", line.get("quantity"),
                    "image_url", line.get("cover_image_url"), "image_thumb_url", line.get("cover_image_url")));
        }
        JsonObject own = obj("sn", o.get("order_no"), "status", FIRST_VERSION_STATES[o.get("state").getAsInt()], "total_price", o.get("total"),
                "consignee", o.get("ship_name"), "mobile", o.get("ship_phone"), "province", area.length > 0 ? area[0] : null,
                "city", area.length > 1 ? area[1] : null, "district", area.length > 2 ? area[2] : null, "street", o.get("ship_street"),
                "zipcode", o.get("ship_zip_code"), "items", items);
        for (Map.Entry<String, JsonElement> e : own.entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        return out;
    }

    /** The merchant of an order: the one it was placed with, or the one selling its first item. */
    private String merchantId(JsonObject o) {
        if (StubServer.str(o, "merchant_id") != null) {
            return StubServer.str(o, "merchant_id");
        }
        String itemId = StubServer.str(o.getAsJsonArray("order_items").get(0).getAsJsonObject(), "item_id");
        return StubServer.str(s.find("shop_items", itemId), "merchant_id");
    }

    /** The lines split by the merchant selling them, in the order the merchants first come. */
    private List<JsonArray> groups(JsonArray lines) {
        Map<String, JsonArray> byMerchant = new LinkedHashMap<>();
        for (JsonElement e : lines) {
            String merchant = StubServer.str(s.find("shop_items", StubServer.str(e.getAsJsonObject(), "item_id")), "merchant_id");
            byMerchant.computeIfAbsent(merchant, k -> new JsonArray()).add(e);
        }
        return new ArrayList<>(byMerchant.values());
    }

    private static final String[] STATES = {"", "待付款", "待发货", "已发货", "已完成", "已关闭", "缺货"};
    /** The same states as the first app version names them (OrderModel.OrderStatus); it has no name for out of stock. */
    private static final String[] FIRST_VERSION_STATES = {"ORDER_TEMP", "ORDER_NOT_PAID", "ORDER_PAID", "ORDER_DELIVERED", "ORDER_RECEIVED", "ORDER_CANCELLED", "ORDER_UKNOWN"};

    private void setState(JsonObject order, int state) {
        order.addProperty("state", state);
        order.addProperty("state_cn", STATES[state]);
        order.addProperty("update_at", now());
    }

    /** The charge with this id or for this order number; the latest one when receipt is null. */
    private JsonObject charge(String receipt) {
        JsonObject found = null;
        for (JsonElement e : s.list("charges")) {
            JsonObject c = e.getAsJsonObject();
            if (receipt == null || receipt.equals(StubServer.str(c, "id")) || ("," + StubServer.str(c, "order_no") + ",").contains("," + receipt + ",")) {
                found = c;
            }
        }
        return found;
    }

    private String districtName(String districtId) {
        List<String> names = new ArrayList<>();
        return findArea(s.db().getAsJsonObject("areas").getAsJsonArray("areas"), districtId, names) ? String.join(" ", names) : null;
    }

    private boolean findArea(JsonArray areas, String id, List<String> path) {
        for (JsonElement e : areas) {
            JsonObject a = e.getAsJsonObject();
            path.add(StubServer.str(a, "name"));
            if (id.equals(StubServer.str(a, "id")) || (a.has("subareas") && findArea(a.getAsJsonArray("subareas"), id, path))) {
                return true;
            }
            path.remove(path.size() - 1);
        }
        return false;
    }

    private JsonArray search(Req r, String key, String type, String keyword, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list(key)) {
            JsonObject o = e.getAsJsonObject();
            boolean hit = keyword == null || keyword.isEmpty();
            for (String f : fields) {
                hit = hit || StubServer.str(o, f) != null && StubServer.str(o, f).contains(keyword);
            }
            // gift finder filters: subcategory_id=<id>, price=<min>-<max>
            String sub = r.p("subcategory_id");
            hit &= sub == null || sub.isEmpty() || sub.equals(StubServer.str(o, "subcategory_id"));
            String price = r.p("price");
            if (price != null && price.contains("-") && o.has("price")) {
                String[] range = price.split("-", -1);
                BigDecimal value = new BigDecimal(StubServer.str(o, "price"));
                hit &= (range[0].isEmpty() || value.compareTo(new BigDecimal(range[0])) >= 0)
                        && (range[1].isEmpty() || value.compareTo(new BigDecimal(range[1])) < 0);
            }
            if (hit) {
                out.add(resolve(type, StubServer.str(e.getAsJsonObject(), "id")));
            }
        }
        return out;
    }

    /** sort=price_asc / price_desc; any other sort keeps the store's order. */
    private JsonArray sortByPrice(Req r, JsonArray found) {
        if (!"price_asc".equals(r.p("sort")) && !"price_desc".equals(r.p("sort"))) {
            return found;
        }
        List<JsonElement> sorted = new ArrayList<>();
        found.forEach(sorted::add);
        sorted.sort(Comparator.comparing(e -> new BigDecimal(StubServer.str(e.getAsJsonObject(), "price"))));
        if ("price_desc".equals(r.p("sort"))) {
            Collections.reverse(sorted);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : sorted) {
            out.add(e);
        }
        return out;
    }

    private JsonArray withCounts(JsonArray brands) {
        JsonArray out = new JsonArray();
        for (JsonElement b : brands) {
            JsonObject o = b.getAsJsonObject().deepCopy();
            int count = 0;
            for (JsonElement e : s.list("shop_items")) {
                count += StubServer.str(o, "id").equals(StubServer.str(e.getAsJsonObject(), "brand_id")) ? 1 : 0;
            }
            o.addProperty("items_count", count);
            o.add("logo_url", o.get("icon_url"));
            o.add("introduction", o.get("desc"));
            o.addProperty("share_url", "http://www.giftapp.example/brands/" + StubServer.str(o, "id"));
            out.add(o);
        }
        return out;
    }

    /** state 0 = empty, 1 = written; the content only goes to who knows the password. */
    /** A mall section (MallShopItem): the channel's id and name with its shop items. */
    private JsonObject mallSection(JsonObject channel) {
        return obj("id", channel.get("id"), "title", channel.get("name"), "cover_image_url", channel.get("cover_image_url"),
                "items", resolveAll("shop_item", channel.getAsJsonArray("shop_item_ids")));
    }

    private JsonObject zebraState(JsonObject code, String password) {
        boolean written = code.has("widget_json") && !code.get("widget_json").isJsonNull();
        boolean open = written && (StubServer.str(code, "password") == null || StubServer.str(code, "password").isEmpty()
                || StubServer.str(code, "password").equals(password));
        String id = StubServer.str(code, "id");
        return obj("sn", code.get("sn"), "used", written, "need_password", written && !open, "widget_json", open ? code.get("widget_json") : null,
                "widgets", open ? widgets(code.get("widget_json").getAsString()) : new JsonArray(),
                "url", open ? "http://scan.example/" + (id.startsWith("qrcodes") ? "c/" : "d/") + StubServer.str(code, "sn") : null,
                "updated_at", code.get("updated_at"));
    }

    /** The written content as the list of widgets the first app version reads; other content gives none. */
    private static JsonArray widgets(String widgetJson) {
        try {
            JsonElement parsed = JsonParser.parseString(widgetJson);
            return parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static JsonArray ids(JsonArray records) {
        JsonArray out = new JsonArray();
        for (JsonElement e : records) {
            out.add(e.getAsJsonObject().get("id"));
        }
        return out;
    }

    // ---- small JSON helpers ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String day(int offsetDays) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offsetDays * 86400000L));
    }

    static BigDecimal sum(JsonArray lines, String key) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : lines) {
            total = total.add(new BigDecimal(e.getAsJsonObject().get(key).getAsString()));
        }
        return total;
    }

    static JsonArray arrayOf(JsonElement... elements) {
        JsonArray out = new JsonArray();
        for (JsonElement e : elements) {
            out.add(e);
        }
        return out;
    }

    /** The list sorted by a numeric field, largest first. */
    static JsonArray sortDesc(JsonArray list, final String key) {
        List<JsonElement> sorted = new ArrayList<>();
        for (JsonElement e : list) {
            sorted.add(e);
        }
        Collections.sort(sorted, new Comparator<JsonElement>() {
            @Override
            public int compare(JsonElement a, JsonElement b) {
                return Double.compare(b.getAsJsonObject().get(key).getAsDouble(), a.getAsJsonObject().get(key).getAsDouble());
            }
        });
        JsonArray out = new JsonArray();
        for (JsonElement e : sorted) {
            out.add(e);
        }
        return out;
    }

    /** Builds an object from key, value pairs (String, Number, Boolean, JsonElement or null values). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) {
                o.add(k, JsonNull.INSTANCE);
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }
}
