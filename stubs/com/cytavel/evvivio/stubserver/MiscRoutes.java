// Stands in for the app's own backend: confirming receipt of a credit gift or scratch prize, and
// giving a won scratch gift its shipping address, computed from the stand-in server's store.
package com.cytavel.evvivio.stubserver;

import com.cytavel.evvivio.stubserver.StubServer.ApiError;
import com.cytavel.evvivio.stubserver.StubServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MiscRoutes {

    private final StubServer s;

    MiscRoutes(StubServer server) {
        s = server;
    }

    JsonElement dispatch(Req r) {
        if (r.is("POST", "credit/(exchange|scratch)_records/([^/]+)/confirm")) {
            JsonObject record = s.find("credit_records", r.g[2]);
            // only a shipped record (status 1) can be confirmed as received (status 2)
            if (record.get("status").getAsInt() != 1) {
                throw new ApiError(400, 400, "该记录尚未发货");
            }
            record.addProperty("status", 2);
            return record;
        }
        if (r.is("POST", "credit/scratch_records/([^/]+)/address")) {
            JsonObject record = s.find("credit_records", r.g[1]);
            JsonObject address = s.find("addresses", r.p("address_id"));
            record.add("name", address.get("ship_name"));
            record.add("mobile", address.get("ship_phone"));
            record.addProperty("address", StubServer.str(address, "ship_district") + " " + StubServer.str(address, "ship_street"));
            record.addProperty("status", 0);
            return record;
        }
        return null;
    }
}
