package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The course store's online courses, answered from seed.json's "batchwork.storeCourses": the
 * courses whose name holds the search, that carry the tag, that are in the category, or that have
 * one of the filters' chosen options in each filtered field ("[returnKey:id,...]", the course's
 * returnKey field listing its option ids), a page of "limit" from "offset", each marked purchased
 * when the signed-in user is in its "purchasedBy".
 */
final class CourseStoreRoutes {

    private CourseStoreRoutes() {
    }

    static void register(StubServer server) {
        server.route("GET", "/v1/store/courses", request -> {
            JsonObject user = server.user(request);
            if (user == null) return StubServer.Response.error(401, "Session expired, please sign in again");
            String search = request.query.get("search");
            String tag = request.query.get("tag");
            String categoryId = request.query.get("categoryId");
            int limit = intParam(request.query.get("limit"), 20);
            int offset = intParam(request.query.get("offset"), 0);
            Map<String, JsonArray> chosen = new HashMap<>();
            String filters = request.query.get("filters");
            if (filters != null) {
                for (String filter : filters.replaceAll("[\\[\\]]", "").split(",")) {
                    String[] keyAndId = filter.split(":");
                    chosen.computeIfAbsent(keyAndId[0], key -> new JsonArray()).add(Integer.parseInt(keyAndId[1]));
                }
            }
            JsonArray found = new JsonArray();
            for (JsonElement element : server.data().getAsJsonObject("batchwork").getAsJsonArray("storeCourses")) {
                JsonObject course = element.getAsJsonObject();
                if (search != null && !course.get("name").getAsString().toLowerCase().contains(search.toLowerCase())) continue;
                if (tag != null && !hasTag(course, tag)) continue;
                if (categoryId != null && !(course.has("categoryId") && course.get("categoryId").getAsString().equals(categoryId))) continue;
                if (!hasChosen(course, chosen)) continue;
                found.add(course);
            }
            JsonArray page = new JsonArray();
            for (int i = offset; i < found.size() && i < offset + limit; i++) {
                JsonObject course = found.get(i).getAsJsonObject().deepCopy();
                JsonArray buyers = course.has("purchasedBy") ? course.remove("purchasedBy").getAsJsonArray() : new JsonArray();
                course.addProperty("isPurchased", buyers.contains(user.get("id")) ? 1 : 0);
                page.add(course);
            }
            JsonObject data = new JsonObject();
            data.add("courses", page);
            return StubServer.Response.ok(data);
        });
    }

    /** Whether, for each filtered field, the course lists one of the chosen ids. */
    private static boolean hasChosen(JsonObject course, Map<String, JsonArray> chosen) {
        for (Map.Entry<String, JsonArray> filter : chosen.entrySet()) {
            if (!course.has(filter.getKey())) return false;
            boolean any = false;
            for (JsonElement id : course.getAsJsonArray(filter.getKey())) any |= filter.getValue().contains(id);
            if (!any) return false;
        }
        return true;
    }

    /** Whether the course's tag or one of its course tags has this text. */
    private static boolean hasTag(JsonObject course, String tag) {
        if (course.has("tag") && tag.equalsIgnoreCase(course.getAsJsonObject("tag").get("text").getAsString())) return true;
        if (!course.has("courseTags")) return false;
        for (JsonElement element : course.getAsJsonArray("courseTags")) {
            if (tag.equalsIgnoreCase(element.getAsJsonObject().get("text").getAsString())) return true;
        }
        return false;
    }

    private static int intParam(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
