// Stands in for the app's own backend: the posts of a tag (a channel of the channel groups), computed
// from the stand-in server's store (the tags' posts are linked in seed-content.json) and the request.
package com.cytavel.evvivio.stubserver;

import com.cytavel.evvivio.stubserver.StubServer.ApiError;
import com.cytavel.evvivio.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ContentRoutes {

    private final StubServer s;

    ContentRoutes(StubServer server) {
        s = server;
    }

    JsonElement dispatch(Req r) {
        if (r.is("GET", "channels/([^/]+)/posts")) {
            boolean known = false;
            for (JsonElement group : s.list("channel_groups")) {
                known |= StubServer.findOrNull(group.getAsJsonObject().getAsJsonArray("channels"), r.g[1]) != null;
            }
            if (!known) {
                throw new ApiError(404, 404, "tag " + r.g[1] + " not found");
            }
            JsonObject linked = StubServer.findOrNull(s.list("tag_posts"), r.g[1]);
            JsonArray posts = linked == null ? new JsonArray() : new StubRoutes(s).resolveAll("post", linked.getAsJsonArray("post_ids"));
            return s.page(r, "posts", StubRoutes.sortDesc(posts, "published_at"));
        }
        return null;
    }
}
