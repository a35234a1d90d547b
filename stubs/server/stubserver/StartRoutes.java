package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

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
            // The organisation's calling code, country ISO and details as the seed has them.
            JsonObject settings = org.getAsJsonObject("settings").deepCopy();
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
            // A parent's linked student (the first of the profile's parent links).
            for (JsonElement link : server.data().getAsJsonObject("profile").getAsJsonArray("parents")) {
                if (link.getAsJsonObject().get("parentId").equals(user.get("id")) && !data.has("studentId")) {
                    data.add("studentId", link.getAsJsonObject().get("studentId"));
                }
            }
            return StubServer.Response.ok(data);
        });
        // The install's app instance id, device and campaign data, kept on the user.
        server.route("POST", "/v1/user/appInstance", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject body = request.body.getAsJsonObject();
            JsonObject install = new JsonObject();
            install.add("appInstanceId", body.get("appInstanceId"));
            install.add("deviceInfo", body.get("deviceInfo"));
            install.add("branchCampData", body.get("branchCampData"));
            install.addProperty("saveSignIn", "1".equals(request.query.get("saveSignIn")));
            install.addProperty("saveSignUp", "1".equals(request.query.get("saveSignUp")));
            user.add("install", install);
            return message("App instance saved");
        });
        server.route("POST", "/v1/user/utm", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            user.add("utm", request.body);
            return message("UTM data saved");
        });
        server.route("POST", "/v1/user/deviceToken", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject body = request.body.getAsJsonObject();
            if (body.get("isActive").getAsInt() == 1) {
                user.add("deviceToken", body.get("deviceToken"));
                return message("Device registered");
            }
            user.remove("deviceToken");
            return message("Device removed");
        });
        server.route("POST", "/v1/auth/refresh", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject data = new JsonObject();
            data.add("accessToken", user.get("accessToken"));
            return StubServer.Response.ok(data);
        });
        // The signed-in user; a tutor's premium plan runs until its premiumExpiry (a yyyy-MM-dd day);
        // isFaculty 1 for a faculty member.
        server.route("GET", "/v1/user/details", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject data = new JsonObject();
            data.add("accessToken", user.get("accessToken"));
            data.add("user", user);
            data.addProperty("isPremium", user.has("premiumExpiry") ? 1 : 0);
            data.addProperty("premiumStatus", user.has("premiumExpiry")
                    && !java.time.LocalDate.parse(user.get("premiumExpiry").getAsString()).isBefore(java.time.LocalDate.now()) ? 1 : 0);
            data.addProperty("isFaculty", user.has("isFaculty") ? 1 : 0);
            return StubServer.Response.ok(data);
        });
        // A version below the organisation's lowest supported one must be updated.
        server.route("GET", "/v1/app/forceUpdate", request -> {
            JsonObject org = org(server, request.query.get("orgCode"));
            if (org == null) {
                return StubServer.Response.error(404, "Unknown organisation");
            }
            boolean force = org.has("minVersion")
                    && compareVersions(request.query.get("versionName"), org.get("minVersion").getAsString()) < 0;
            JsonObject data = new JsonObject();
            data.addProperty("forceUpdate", force ? 1 : 0);
            data.addProperty("message", force ? "Version " + org.get("minVersion").getAsString()
                    + " or later is needed, please update the app" : null);
            return StubServer.Response.ok(data);
        });
        server.route("GET", "/v1/liveClass/trial", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            String courseId = request.query.get("courseId");
            for (JsonElement trial : array(server, "trialClasses")) {
                if (trial.getAsJsonObject().get("courseId").getAsString().equals(courseId)) {
                    return StubServer.Response.ok(trial);
                }
            }
            return StubServer.Response.error(404, "This course has no trial class");
        });
        // The user's batches: searched by name, filtered by status and type, sorted, a page.
        server.route("GET", "/v1/batches", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            String search = request.query.getOrDefault("search", "").toLowerCase();
            List<JsonObject> batches = new ArrayList<>();
            for (JsonElement element : array(server, "batches")) {
                JsonObject batch = element.getAsJsonObject();
                if (batch.has("userIds") && !batch.getAsJsonArray("userIds").contains(user.get("id"))) {
                    continue;
                }
                if (!batch.get("name").getAsString().toLowerCase().contains(search)
                        || !matches(batch, "status", request.query.get("status"))
                        || !matches(batch, "type", request.query.get("type"))) {
                    continue;
                }
                batches.add(batch);
            }
            batches.sort(Comparator.comparing(batch -> batch.get("name").getAsString()));
            if ("desc".equalsIgnoreCase(request.query.get("sort"))) {
                Collections.reverse(batches);
            }
            int offset = Integer.parseInt(request.query.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(request.query.getOrDefault("limit", "20"));
            JsonArray page = new JsonArray();
            batches.stream().skip(offset).limit(limit).forEach(page::add);
            JsonObject data = new JsonObject();
            data.add("batches", page);
            data.addProperty("total", batches.size());
            return StubServer.Response.ok(data);
        });
        server.route("GET", "/v1/profile/tabs", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonArray tabs = new JsonArray();
            for (JsonElement tab : array(server, "profileTabs")) {
                if (matches(tab.getAsJsonObject(), "type", request.query.get("type"))) {
                    tabs.add(tab);
                }
            }
            JsonObject data = new JsonObject();
            data.add("tabs", tabs);
            return StubServer.Response.ok(data);
        });
    }

    private static StubServer.Response message(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("message", text);
        return new StubServer.Response(200, object);
    }

    private static JsonArray array(StubServer server, String name) {
        return server.data().has(name) ? server.data().getAsJsonArray(name) : new JsonArray();
    }

    /** Whether the item's field equals the asked value; no value asked matches every item. */
    private static boolean matches(JsonObject item, String field, String value) {
        return value == null || value.isEmpty() || (item.has(field) && item.get(field).getAsString().equals(value));
    }

    /** Dotted versions compared number by number. */
    static int compareVersions(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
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
