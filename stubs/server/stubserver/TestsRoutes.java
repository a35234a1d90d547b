package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Tests: leaderboards, topics, chapters and grading, from the seed's "testsPart". */
final class TestsRoutes {

    private TestsRoutes() {
    }

    static void register(StubServer server) {
        server.route("GET", "/v1/tests/leaderboard", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            int courseId = intParam(request, "courseId", -1);
            String batchTestId = request.query.get("batchTestId");
            String batchIds = request.query.get("batchIds");
            List<String> batchFilter = batchIds == null || batchIds.isEmpty() ? null : Arrays.asList(batchIds.split(","));
            List<JsonObject> matching = new ArrayList<>();
            for (JsonElement element : part(server).getAsJsonArray("testResults")) {
                JsonObject result = element.getAsJsonObject();
                if (result.get("courseId").getAsInt() == courseId
                        && (batchTestId == null || result.get("batchTestId").getAsString().equals(batchTestId))
                        && (batchFilter == null || batchFilter.contains(result.get("batchId").getAsString()))) {
                    matching.add(result);
                }
            }
            JsonObject stats = ranking(server, request, user, matching);
            JsonArray batches = new JsonArray();
            for (JsonElement element : part(server).getAsJsonArray("batches")) {
                JsonObject batch = element.getAsJsonObject();
                for (JsonObject result : matching) {
                    if (result.get("batchId").getAsInt() == batch.get("id").getAsInt()) {
                        JsonObject entry = new JsonObject();
                        entry.add("id", batch.get("id"));
                        entry.add("name", batch.get("name"));
                        batches.add(entry);
                        break;
                    }
                }
            }
            stats.add("batches", batches);
            JsonObject data = new JsonObject();
            data.add("stats", stats);
            return new StubServer.Response(200, data);
        });
        server.route("GET", "/v1/tests/subjective/leaderboard", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            int courseId = intParam(request, "courseId", -1);
            int contentId = intParam(request, "attemptId", -1);
            List<JsonObject> matching = new ArrayList<>();
            for (JsonElement element : part(server).getAsJsonArray("subjectiveResults")) {
                JsonObject result = element.getAsJsonObject();
                if (result.get("courseId").getAsInt() == courseId && result.get("contentId").getAsInt() == contentId) {
                    matching.add(result);
                }
            }
            JsonObject data = new JsonObject();
            data.add("stats", ranking(server, request, user, matching));
            return new StubServer.Response(200, data);
        });
        server.route("GET", "/v1/tests/topics", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            int chapterId = intParam(request, "chapterId", -1);
            JsonArray tutorTopics = new JsonArray();
            JsonArray otherTopics = new JsonArray();
            for (JsonElement element : part(server).getAsJsonArray("topics")) {
                JsonObject topic = element.getAsJsonObject();
                if (topic.get("chapterId").getAsInt() != chapterId) {
                    continue;
                }
                (topic.get("tutorId").getAsInt() == user.get("id").getAsInt() ? tutorTopics : otherTopics).add(topic);
            }
            JsonObject data = new JsonObject();
            data.add("tutorTopics", tutorTopics);
            data.add("otherTopics", otherTopics);
            return StubServer.Response.ok(data);
        });
        server.route("GET", "/v1/tests/chapters", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            int subjectId = intParam(request, "subjectId", -1);
            JsonArray list = new JsonArray();
            for (JsonElement element : part(server).getAsJsonArray("chapters")) {
                if (element.getAsJsonObject().get("subjectId").getAsInt() == subjectId) {
                    list.add(element);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return StubServer.Response.ok(data);
        });
        server.route("GET", "/v1/tests/grading", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            return StubServer.Response.ok(part(server).getAsJsonObject("grading"));
        });
    }

    static JsonObject part(StubServer server) {
        return server.data().getAsJsonObject("testsPart");
    }

    static int intParam(StubServer.Request request, String name, int fallback) {
        String value = request.query.get(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    /**
     * Each user's total score over the results, highest first; equal totals share a rank. The page
     * is the request's offset and limit; the sharing text tells the signed-in user's rank.
     */
    private static JsonObject ranking(StubServer server, StubServer.Request request, JsonObject user, List<JsonObject> results) {
        Map<Integer, JsonObject> totals = new LinkedHashMap<>();
        for (JsonObject result : results) {
            JsonObject total = totals.computeIfAbsent(result.get("userId").getAsInt(), id -> {
                JsonObject row = new JsonObject();
                row.addProperty("userId", id);
                row.add("name", result.get("name"));
                row.addProperty("score", 0.0);
                return row;
            });
            total.addProperty("score", total.get("score").getAsDouble() + result.get("score").getAsDouble());
        }
        List<JsonObject> rows = new ArrayList<>(totals.values());
        rows.sort((a, b) -> {
            int byScore = Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble());
            return byScore != 0 ? byScore : a.get("name").getAsString().compareTo(b.get("name").getAsString());
        });
        String sharingText = null;
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i);
            boolean tie = i > 0 && rows.get(i - 1).get("score").getAsDouble() == row.get("score").getAsDouble();
            row.addProperty("rank", tie ? rows.get(i - 1).get("rank").getAsInt() : i + 1);
            if (row.get("userId").getAsInt() == user.get("id").getAsInt()) {
                sharingText = "I am ranked #" + row.get("rank").getAsInt() + " of " + rows.size() + " on the leaderboard";
            }
        }
        int offset = intParam(request, "offset", 0);
        int limit = intParam(request, "limit", 20);
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(rows.size(), offset + limit); i++) {
            page.add(rows.get(i));
        }
        JsonObject stats = new JsonObject();
        stats.add("leaderboardList", page);
        JsonObject sharing = new JsonObject();
        sharing.addProperty("sharingText", sharingText);
        stats.add("sharingDialogData", sharing);
        return stats;
    }
}
