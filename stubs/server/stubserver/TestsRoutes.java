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
        registerStudentDashboard(server);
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
            // Without a subject, the batch's own subject.
            JsonObject batch = find(part(server).getAsJsonArray("batches"), "id", request.query.get("batchId"));
            if (subjectId <= 0 && batch != null && batch.has("subjectId")) {
                subjectId = batch.get("subjectId").getAsInt();
            }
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
        server.route("GET", "/v1/tests/batch", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            String batchCode = request.query.get("batchCode");
            JsonObject batch = find(part(server).getAsJsonArray("batches"), "code", batchCode);
            if (batch == null) {
                return StubServer.Response.error(404, "No batch with code " + batchCode);
            }
            boolean isStudent = user.get("type").getAsInt() == 1;
            int studentId = intParam(request, "studentId", -1);
            int viewer = studentId != -1 ? studentId : isStudent ? user.get("id").getAsInt() : -1;
            String search = request.query.get("search");
            long now = System.currentTimeMillis();
            List<JsonObject> tests = new ArrayList<>();
            for (JsonElement element : part(server).getAsJsonArray("batchTests")) {
                JsonObject test = element.getAsJsonObject();
                if (test.get("batchCode").getAsString().equals(batchCode)
                        && (search == null || test.get("testName").getAsString().toLowerCase().contains(search.trim().toLowerCase()))) {
                    tests.add(testFor(server, test, viewer, now));
                }
            }
            // Ongoing tests first, then upcoming, then completed; each group by start time.
            int[] groupOrder = {1, 0, 2};
            tests.sort((a, b) -> {
                int byGroup = Integer.compare(groupOrder[a.get("testDateType").getAsInt()], groupOrder[b.get("testDateType").getAsInt()]);
                return byGroup != 0 ? byGroup : a.get("startTime").getAsString().compareTo(b.get("startTime").getAsString());
            });
            int offset = intParam(request, "offset", 0);
            int limit = intParam(request, "limit", 20);
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(tests.size(), offset + limit); i++) {
                page.add(tests.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("tests", page);
            JsonObject students = find(part(server).getAsJsonArray("batchStudents"), "batchCode", batchCode);
            data.addProperty("studentCount", students == null ? 0 : students.getAsJsonArray("userIds").size());
            if (isStudent) {
                data.add("scoreboardSummary", scoreboard(batch, tests));
            }
            return StubServer.Response.ok(data);
        });
        server.route("POST", "/v1/tests/batch", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject body = request.body.getAsJsonObject();
            JsonObject batch = find(part(server).getAsJsonArray("batches"), "code", body.get("batchCode").getAsString());
            if (batch == null) {
                return StubServer.Response.error(404, "No such batch");
            }
            if (batch.get("ownerId").getAsInt() != user.get("id").getAsInt()) {
                return StubServer.Response.error(403, "Only the batch's tutor can add tests");
            }
            String name = body.get("testName").getAsString().trim();
            if (name.isEmpty()) {
                return StubServer.Response.error(400, "A test needs a name");
            }
            int id = 0;
            for (JsonElement element : part(server).getAsJsonArray("batchTests")) {
                id = Math.max(id, element.getAsJsonObject().get("batchTestId").getAsInt());
            }
            JsonObject test = new JsonObject();
            test.addProperty("batchTestId", id + 1);
            test.add("batchCode", batch.get("code"));
            test.addProperty("testName", name);
            test.add("tutorName", user.get("name"));
            test.add("testType", body.get("testType"));
            test.addProperty("onlineTestType", 1);
            test.add("startTime", body.get("startTime"));
            if (body.has("endTime")) {
                test.add("endTime", body.get("endTime"));
            }
            test.add("attempts", body.get("numberOfAttempts"));
            test.addProperty("url", "http://localhost:" + StubServer.DEFAULT_PORT + "/web/cms/" + (id + 1));
            part(server).getAsJsonArray("batchTests").add(test);
            JsonObject sharing = new JsonObject();
            sharing.addProperty("title", "Share " + name);
            sharing.addProperty("shareText", "\"" + name + "\" is ready in " + batch.get("name").getAsString()
                    + ". Join the batch with the code " + batch.get("code").getAsString() + ".");
            JsonObject data = new JsonObject();
            data.add("test", testFor(server, test, -1, System.currentTimeMillis()));
            data.add("shareabilityData", sharing);
            return StubServer.Response.ok(data);
        });
        // A test's results in its batch: each student's marks, else whether they attempted it; a
        // student gets their own row only.
        server.route("GET", "/v1/tests/batch/results", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject test = find(part(server).getAsJsonArray("batchTests"), "batchTestId", request.query.get("batchTestId"));
            if (test == null) {
                return StubServer.Response.error(404, "No such test");
            }
            JsonObject students = find(part(server).getAsJsonArray("batchStudents"), "batchCode", test.get("batchCode").getAsString());
            JsonArray results = new JsonArray();
            for (JsonElement id : students == null ? new JsonArray() : students.getAsJsonArray("userIds")) {
                if (user.get("type").getAsInt() == 1 && !id.equals(user.get("id"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                JsonObject known = ProfileRoutes.userById(server, id.getAsInt());
                if (known != null) {
                    row.add("name", known.get("name"));
                }
                for (JsonElement element : part(server).getAsJsonArray("testResults")) {
                    JsonObject result = element.getAsJsonObject();
                    if (result.get("userId").equals(id) && !row.has("name")) {
                        row.add("name", result.get("name"));
                    }
                    if (result.get("userId").equals(id) && result.get("batchTestId").equals(test.get("batchTestId"))) {
                        row.add("scoredMarks", result.get("score"));
                    }
                }
                boolean attempted = false;
                for (JsonElement element : part(server).getAsJsonArray("testAttempts")) {
                    JsonObject attempt = element.getAsJsonObject();
                    attempted |= attempt.get("userId").equals(id) && attempt.get("batchTestId").equals(test.get("batchTestId"));
                }
                row.addProperty("attempted", attempted);
                results.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("maxMarks", test.get("maxMarks"));
            data.add("results", results);
            return StubServer.Response.ok(data);
        });
        server.route("GET", "/v1/tests/link", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject test = find(part(server).getAsJsonArray("batchTests"), "batchTestId", request.query.get("batchTestId"));
            if (test == null || !test.has("url")) {
                return StubServer.Response.error(404, "This test has no link");
            }
            JsonObject link = new JsonObject();
            link.add("url", test.get("url"));
            link.add("onlineTestType", test.get("onlineTestType"));
            return StubServer.Response.ok(link);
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

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A batch test as its viewer sees it: when it runs (0 upcoming, 1 ongoing, 2 completed, from
     * its times and now), the viewer's attempts left (-1 unlimited) and whether they attempted it.
     */
    private static JsonObject testFor(StubServer server, JsonObject seed, int viewer, long now) {
        JsonObject test = seed.deepCopy();
        long start = java.time.Instant.parse(test.get("startTime").getAsString()).toEpochMilli();
        Long end = test.has("endTime") ? java.time.Instant.parse(test.get("endTime").getAsString()).toEpochMilli() : null;
        test.addProperty("testDateType", start > now ? 0 : end != null && end < now ? 2 : 1);
        int attempted = 0;
        for (JsonElement element : part(server).getAsJsonArray("testAttempts")) {
            JsonObject attempt = element.getAsJsonObject();
            if (attempt.get("batchTestId").getAsInt() == test.get("batchTestId").getAsInt() && attempt.get("userId").getAsInt() == viewer) {
                attempted++;
            }
        }
        int allowed = test.get("attempts").getAsInt();
        test.addProperty("numberOfAttempts", allowed == -1 ? -1 : Math.max(0, allowed - attempted));
        test.addProperty("isAttempted", attempted > 0 ? 1 : 0);
        if (test.has("peerChallenge") && test.get("peerChallenge").getAsBoolean()) {
            test.addProperty("peerEnabledForOrg", 1);
            JsonObject deeplink = new JsonObject();
            deeplink.addProperty("screen", "PEER_CHALLENGE");
            deeplink.addProperty("paramOne", "http://localhost:" + StubServer.DEFAULT_PORT + "/web/peer/" + test.get("batchTestId").getAsInt() + "?token={hash}");
            test.add("attemptDeeplink", deeplink);
        }
        return test;
    }

    /** A student's peer challenge card for a batch: their attempted tests and what is open now. */
    private static JsonObject scoreboard(JsonObject batch, List<JsonObject> tests) {
        int attempted = 0;
        int open = 0;
        for (JsonObject test : tests) {
            attempted += test.get("isAttempted").getAsInt();
            open += test.get("testDateType").getAsInt() == 1 ? 1 : 0;
        }
        JsonObject info = new JsonObject();
        info.addProperty("heading", attempted + "/" + tests.size());
        info.addProperty("subHeading", "Tests attempted");
        JsonObject info2 = new JsonObject();
        info2.addProperty("heading", String.valueOf(open));
        info2.addProperty("subHeading", "Open now");
        JsonObject deeplink = new JsonObject();
        deeplink.addProperty("screen", "LEADERBOARD");
        deeplink.addProperty("paramOne", batch.get("courseId").getAsString());
        JsonObject cta = new JsonObject();
        cta.addProperty("text", "See the leaderboard");
        cta.add("deeplink", deeplink);
        JsonObject card = new JsonObject();
        card.add("info", info);
        card.add("info2", info2);
        card.add("cta", cta);
        JsonObject summary = new JsonObject();
        summary.addProperty("title", "Peer challenges in " + batch.get("name").getAsString());
        summary.add("scoreboardCard", card);
        return summary;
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

    /**
     * The student tests dashboard: the batches the student is in with the count of their tests, and
     * a batch's tests with the student's marks (null when the student has no result). A parent
     * names the child by studentId.
     */
    static void registerStudentDashboard(StubServer server) {
        server.route("GET", "/v1/tests/student/dashboard", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            int viewer = intParam(request, "studentId", user.get("id").getAsInt());
            JsonArray batchList = new JsonArray();
            int totalTests = 0;
            for (JsonElement element : part(server).getAsJsonArray("batchStudents")) {
                JsonObject members = element.getAsJsonObject();
                boolean member = false;
                for (JsonElement id : members.getAsJsonArray("userIds")) {
                    member |= id.getAsInt() == viewer;
                }
                JsonObject batch = find(part(server).getAsJsonArray("batches"), "code", members.get("batchCode").getAsString());
                if (!member || batch == null) {
                    continue;
                }
                JsonObject model = new JsonObject();
                model.add("batchId", batch.get("id"));
                model.add("batchCode", batch.get("code"));
                model.add("name", batch.get("name"));
                model.add("ownerId", batch.get("ownerId"));
                batchList.add(model);
                for (JsonElement test : part(server).getAsJsonArray("batchTests")) {
                    totalTests += test.getAsJsonObject().get("batchCode").getAsString().equals(batch.get("code").getAsString()) ? 1 : 0;
                }
            }
            JsonObject dashboard = new JsonObject();
            dashboard.addProperty("totalTests", totalTests);
            dashboard.add("batchList", batchList);
            return StubServer.Response.ok(dashboard);
        });
        server.route("GET", "/v1/tests/student/batch", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            int viewer = intParam(request, "studentId", user.get("id").getAsInt());
            String batchCode = request.query.get("batchCode");
            List<JsonObject> tests = new ArrayList<>();
            for (JsonElement element : part(server).getAsJsonArray("batchTests")) {
                JsonObject seed = element.getAsJsonObject();
                if (!seed.get("batchCode").getAsString().equals(batchCode)) {
                    continue;
                }
                JsonObject test = new JsonObject();
                for (String key : new String[]{"batchTestId", "testName", "tutorName", "testType", "onlineTestType", "startTime", "endTime", "maxMarks"}) {
                    if (seed.has(key)) {
                        test.add(key, seed.get(key));
                    }
                }
                for (JsonElement result : part(server).getAsJsonArray("testResults")) {
                    JsonObject r = result.getAsJsonObject();
                    if (r.get("batchTestId").getAsInt() == seed.get("batchTestId").getAsInt() && r.get("userId").getAsInt() == viewer) {
                        test.add("scoredMarks", r.get("score"));
                    }
                }
                tests.add(test);
            }
            tests.sort((a, b) -> a.get("startTime").getAsString().compareTo(b.get("startTime").getAsString()));
            JsonArray list = new JsonArray();
            tests.forEach(list::add);
            return StubServer.Response.ok(list);
        });
    }
}
