package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The home screen's card feed and the student's courses tab. Seed keys: "homeCards" (each card
 * with the screen it stands on and the user types that see it) and "studentCourses" (purchased
 * courses by student id).
 */
final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(StubServer server) {
        server.route("GET", "/v1/home/cards", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            String screen = request.query.getOrDefault("screen", "HOME");
            int type = user.get("type").getAsInt();
            JsonArray cards = new JsonArray();
            for (JsonElement element : server.data().getAsJsonArray("homeCards")) {
                JsonObject card = element.getAsJsonObject();
                if (!card.get("screen").getAsString().equals(screen) || !hasType(card, type)) {
                    continue;
                }
                JsonObject out = new JsonObject();
                out.add("type", card.get("type"));
                out.add("cacheKey", card.get("cacheKey"));
                out.add("data", card.get("data"));
                cards.add(out);
            }
            JsonObject data = new JsonObject();
            data.add("cards", cards);
            return StubServer.Response.ok(data);
        });
        registerReceipts(server);
        registerChoices(server, "categories", "categoryId");
        registerChoices(server, "subjects", "subCategoryIds");
    }

    /**
     * The category and subject sheets (seed "homeSubjects"): a group's list, each item marked
     * isSelected (1) when the signed-in user chose it; a POST saves the user's choice of the group.
     */
    static void registerChoices(StubServer server, String kind, String chosenKey) {
        java.util.Map<String, JsonArray> chosen = new java.util.HashMap<>();
        server.route("GET", "/v1/home/" + kind, request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            String group = request.query.getOrDefault("group", "");
            JsonArray mine = chosen.getOrDefault(user.get("id").getAsString() + "/" + group, new JsonArray());
            JsonArray items = new JsonArray();
            JsonElement all = server.data().getAsJsonObject("homeSubjects").getAsJsonObject(kind).get(group);
            if (all != null) {
                for (JsonElement element : all.getAsJsonArray()) {
                    JsonObject item = element.getAsJsonObject().deepCopy();
                    item.addProperty("isSelected", mine.contains(item.get("id")) ? 1 : 0);
                    items.add(item);
                }
            }
            return StubServer.Response.ok(items);
        });
        server.route("POST", "/v1/home/" + kind + "/select", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject body = request.body.getAsJsonObject();
            JsonArray ids = new JsonArray();
            JsonElement value = body.get(chosenKey);
            if (value != null && value.isJsonArray()) {
                ids.addAll(value.getAsJsonArray());
            } else if (value != null && !value.isJsonNull()) {
                ids.add(value);
            }
            if (ids.isEmpty()) {
                return StubServer.Response.error(400, "Choose at least one");
            }
            String group = body.has("group") && !body.get("group").isJsonNull() ? body.get("group").getAsString() : "";
            chosen.put(user.get("id").getAsString() + "/" + group, ids);
            return StubServer.Response.ok(new com.google.gson.JsonPrimitive("saved"));
        });
    }

    /**
     * The courses' receipts (the profile's courses with a receiptUrl on this server): each answers
     * with the receipt's course and name, for the signed-in user.
     */
    static void registerReceipts(StubServer server) {
        for (JsonElement element : server.data().getAsJsonObject("profile").getAsJsonArray("courses")) {
            JsonObject course = element.getAsJsonObject();
            if (!course.has("receiptUrl") || course.get("receiptUrl").isJsonNull()) {
                continue;
            }
            String path = java.net.URI.create(course.get("receiptUrl").getAsString()).getPath();
            server.route("GET", path, request -> {
                JsonObject receipt = new JsonObject();
                receipt.add("courseId", course.get("id"));
                receipt.add("courseName", course.get("name"));
                return StubServer.Response.ok(receipt);
            });
        }
    }

    private static boolean hasType(JsonObject card, int type) {
        if (!card.has("userTypes")) {
            return true;
        }
        for (JsonElement userType : card.getAsJsonArray("userTypes")) {
            if (userType.getAsInt() == type) {
                return true;
            }
        }
        return false;
    }
}
