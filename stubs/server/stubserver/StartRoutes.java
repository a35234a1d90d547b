package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The organisation's settings, its reviewer flag and the home tabs of the signed-in user. */
final class StartRoutes {

    private StartRoutes() {
    }

    static void register(StubServer server) {
        server.route("GET", "/v1/org/settings", request -> {
            JsonObject org = org(server, request.query.get("orgCode"));
            if (org == null) {
                return StubServer.Response.error(404, "Unknown organisation");
            }
            JsonObject settings = org.getAsJsonObject("settings").deepCopy();
            // The country comes from the device unless the organisation fixes one.
            if (!settings.has("countryCode")) {
                settings.addProperty("countryCode", request.query.get("countryIso").toUpperCase());
            }
            settings.addProperty("timeZone", request.query.get("timeZone"));
            return StubServer.Response.ok(settings);
        });
        server.route("GET", "/v1/org/reviewer", request -> {
            JsonObject org = org(server, request.query.get("orgCode"));
            if (org == null) {
                return StubServer.Response.error(404, "Unknown organisation");
            }
            JsonObject data = new JsonObject();
            data.addProperty("isReviewerOn", org.get("reviewer").getAsInt());
            return StubServer.Response.ok(data);
        });
        server.route("GET", "/v1/home/tabs", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonArray tabs = new JsonArray();
            for (JsonElement tab : server.data().getAsJsonArray("tabs")) {
                for (JsonElement type : tab.getAsJsonObject().getAsJsonArray("userTypes")) {
                    if (type.getAsInt() == user.get("type").getAsInt()) {
                        tabs.add(tab);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("tabs", tabs);
            data.addProperty("isReviewer", org(server, user.get("orgCode").getAsString()).get("reviewer").getAsInt());
            return StubServer.Response.ok(data);
        });
    }

    static JsonObject org(StubServer server, String code) {
        for (JsonElement org : server.data().getAsJsonArray("orgs")) {
            if (org.getAsJsonObject().get("code").getAsString().equals(code)) {
                return org.getAsJsonObject();
            }
        }
        return null;
    }
}
