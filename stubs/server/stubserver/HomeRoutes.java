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
