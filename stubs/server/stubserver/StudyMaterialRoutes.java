package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

/**
 * A batch's study material, answered from seed.json's "batchwork.studyFolders" and
 * "batchwork.studyFiles": the folders and files of one level (the top level or one folder), the
 * search filtering them by name, and a tutor's renaming and deleting of files and folders (a
 * folder's files go with it).
 */
final class StudyMaterialRoutes {

    private static final int TUTOR = 3;

    private StudyMaterialRoutes() {
    }

    static void register(StubServer server) {
        server.route("GET", "/v1/studyMaterial", request -> {
            if (server.user(request) == null) return StubServer.Response.error(401, "Session expired, please sign in again");
            int batchId = intParam(request.query.get("batchId"), -1);
            int folderId = intParam(request.query.get("folderId"), -1);
            String search = request.query.get("search");
            JsonObject data = new JsonObject();
            data.add("folders", level(list(server, "studyFolders"), batchId, folderId, search, "name"));
            data.add("files", level(list(server, "studyFiles"), batchId, folderId, search, "fileName"));
            return StubServer.Response.ok(data);
        });
        server.route("POST", "/v1/studyMaterial/file/rename", request -> tutor(server, request, () ->
                rename(list(server, "studyFiles"), request.body.getAsJsonObject(), "fileName")));
        server.route("POST", "/v1/studyMaterial/folder/rename", request -> tutor(server, request, () ->
                rename(list(server, "studyFolders"), request.body.getAsJsonObject(), "name")));
        server.route("POST", "/v1/studyMaterial/file/delete", request -> tutor(server, request, () ->
                delete(list(server, "studyFiles"), "id", request.body.getAsJsonObject().get("id").getAsInt())));
        server.route("POST", "/v1/studyMaterial/folder/delete", request -> tutor(server, request, () -> {
            int id = request.body.getAsJsonObject().get("id").getAsInt();
            StubServer.Response response = delete(list(server, "studyFolders"), "id", id);
            if (response.code == 200) delete(list(server, "studyFiles"), "folderId", id);
            return response;
        }));
    }

    /** The items of a batch directly in the folder (-1: the top level) whose name holds the search. */
    private static JsonArray level(JsonArray items, int batchId, int folderId, String search, String nameKey) {
        JsonArray found = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            int parent = item.has("folderId") && !item.get("folderId").isJsonNull() ? item.get("folderId").getAsInt() : -1;
            if (item.get("batchId").getAsInt() != batchId || parent != folderId) continue;
            if (search != null && !item.get(nameKey).getAsString().toLowerCase().contains(search.toLowerCase())) continue;
            found.add(item);
        }
        return found;
    }

    private static StubServer.Response rename(JsonArray items, JsonObject body, String nameKey) {
        String name = body.has("name") ? body.get("name").getAsString().trim() : "";
        if (name.isEmpty()) return StubServer.Response.error(400, "A name is needed");
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("id").getAsInt() == body.get("id").getAsInt()) {
                item.addProperty(nameKey, name);
                return StubServer.Response.ok(item);
            }
        }
        return StubServer.Response.error(404, "Not found");
    }

    /** Removes the items whose key has the value; not found when none has. */
    private static StubServer.Response delete(JsonArray items, String key, int value) {
        int removed = 0;
        for (Iterator<JsonElement> it = items.iterator(); it.hasNext(); ) {
            JsonObject item = it.next().getAsJsonObject();
            if (item.has(key) && !item.get(key).isJsonNull() && item.get(key).getAsInt() == value) {
                it.remove();
                removed++;
            }
        }
        if (removed == 0) return StubServer.Response.error(404, "Not found");
        JsonObject data = new JsonObject();
        data.addProperty("deleted", removed);
        return StubServer.Response.ok(data);
    }

    private static JsonArray list(StubServer server, String key) {
        return server.data().getAsJsonObject("batchwork").getAsJsonArray(key);
    }

    private interface Change {
        StubServer.Response run();
    }

    private static StubServer.Response tutor(StubServer server, StubServer.Request request, Change change) {
        JsonObject user = server.user(request);
        if (user == null) return StubServer.Response.error(401, "Session expired, please sign in again");
        if (user.get("type").getAsInt() != TUTOR) return StubServer.Response.error(403, "Only tutors change study material");
        return change.run();
    }

    private static int intParam(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
