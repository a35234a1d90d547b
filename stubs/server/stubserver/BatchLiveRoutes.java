package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * A batch's live sessions, answered from seed.json's "batchwork.liveSessions": listed, created,
 * edited and deleted on the Agora and OpenVidu calls (v1) and on the v3 service, the free hourly
 * slots of the next day, the scheduled sessions, and ending the class going on now.
 */
final class BatchLiveRoutes {

    private static final int TUTOR = 3;

    private BatchLiveRoutes() {
    }

    static void register(StubServer server) {
        for (String path : new String[]{"/v1/liveClass/data", "/v1/mm/liveClass/data", "/v3/liveClass/data"}) {
            server.route("GET", path, request -> authorised(server, request, user -> {
                int batchId = intParam(request.query.get("batchCode"), -1);
                JsonArray sessions = new JsonArray();
                JsonObject data = new JsonObject();
                for (JsonObject session : sessions(server)) {
                    if (session.get("batchId").getAsInt() != batchId || "ended".equals(status(session))) continue;
                    sessions.add(session);
                    if ("ongoing".equals(status(session))) data.add("ongoing", session);
                }
                data.add("liveSessions", sessions);
                return StubServer.Response.ok(data);
            }));
        }
        server.route("GET", "/v1/liveClass/agora/session", request -> authorised(server, request, user ->
                found(byId(server, intParam(request.query.get("sessionId"), -1)), "data")));
        server.route("GET", "/v1/liveClass/session", request -> authorised(server, request, user ->
                found(byId(server, intParam(request.query.get("sessionId"), -1)), "existingData")));
        server.route("GET", "/v3/liveClass/session", request -> authorised(server, request, user ->
                found(byId(server, intParam(request.query.get("sessionId"), -1)), "data")));
        server.route("POST", "/v1/liveClass/agora/create", request -> tutor(server, request, user ->
                answer(save(server, user, v1(request.body.getAsJsonObject(), "agora"), -1), "data")));
        server.route("POST", "/v1/liveClass/agora/edit", request -> tutor(server, request, user ->
                answer(save(server, user, v1(request.body.getAsJsonObject(), "agora"), liveSessionId(request.body)), "data")));
        server.route("POST", "/v1/liveClass/openvidu/create", request -> tutor(server, request, user ->
                answer(save(server, user, v1(request.body.getAsJsonObject(), "openvidu"), -1), "createData")));
        server.route("POST", "/v1/liveClass/openvidu/edit", request -> tutor(server, request, user ->
                answer(save(server, user, v1(request.body.getAsJsonObject(), "openvidu"), liveSessionId(request.body)), "createData")));
        server.route("POST", "/v3/liveClass/session", request -> tutor(server, request, user ->
                answer(save(server, user, v3(request.body.getAsJsonObject()), -1), "data")));
        server.route("POST", "/v3/liveClass/session/edit", request -> tutor(server, request, user -> {
            JsonObject body = request.body.getAsJsonObject();
            return answer(save(server, user, v3(body), body.has("sessionId") ? body.get("sessionId").getAsInt() : -1), "data");
        }));
        server.route("POST", "/v3/liveClass/session/delete", request -> tutor(server, request, user ->
                delete(server, request.body.getAsJsonObject().get("sessionId").getAsInt())));
        server.route("POST", "/v1/liveClass/agora/delete", request -> tutor(server, request, user ->
                delete(server, intParam(request.query.get("sessionId"), -1))));
        server.route("POST", "/v1/liveClass/openvidu/delete", request -> tutor(server, request, user ->
                delete(server, intParam(request.query.get("sessionId"), -1))));
        server.route("POST", "/v1/liveClass/forceEnd", request -> tutor(server, request, user -> {
            int ended = 0;
            for (JsonObject session : sessions(server)) {
                if ("ongoing".equals(status(session)) && session.get("tutorId").getAsInt() == user.get("id").getAsInt()) {
                    session.addProperty("status", "ended");
                    ended++;
                }
            }
            if (ended == 0) return StubServer.Response.error(400, "No class is going on");
            JsonObject data = new JsonObject();
            data.addProperty("ended", ended);
            return StubServer.Response.ok(data);
        }));
        for (String path : new String[]{"/v1/liveClass/slots", "/v1/mm/liveClass/slots"}) {
            server.route("GET", path, request -> authorised(server, request, user -> {
                // Tomorrow's hours from 09:00 to 17:00 UTC that no scheduled session of the batch takes.
                int batchId = intParam(request.query.get("batchCode"), -1);
                ZonedDateTime day = ZonedDateTime.now(ZoneOffset.UTC).plusDays(1).withHour(9).withMinute(0).withSecond(0).withNano(0);
                JsonArray slots = new JsonArray();
                for (int hour = 0; hour < 9; hour++) {
                    long start = day.plusHours(hour).toInstant().toEpochMilli();
                    long end = start + 3_600_000L;
                    boolean taken = false;
                    for (JsonObject session : sessions(server)) {
                        if (session.get("batchId").getAsInt() != batchId || !session.has("scheduleTime")) continue;
                        long time = session.get("scheduleTime").getAsLong();
                        if (time >= start && time < end && !"ended".equals(status(session))) taken = true;
                    }
                    if (taken) continue;
                    JsonObject slot = new JsonObject();
                    slot.addProperty("startTime", start);
                    slot.addProperty("endTime", end);
                    slots.add(slot);
                }
                JsonObject body = new JsonObject();
                body.add("slotsData", slots);
                return new StubServer.Response(200, body);
            }));
        }
        for (String path : new String[]{"/v1/liveClass/scheduled", "/v1/mm/liveClass/scheduled"}) {
            server.route("GET", path, request -> authorised(server, request, user -> {
                int batchId = intParam(request.query.get("batchCode"), -1);
                long from = Long.parseLong(request.query.getOrDefault("startDate", "0"));
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject session : sessions(server)) {
                    if (session.get("batchId").getAsInt() != batchId || !"scheduled".equals(status(session))) continue;
                    if (session.get("scheduleTime").getAsLong() < from) continue;
                    found.add(session);
                }
                found.sort((a, b) -> Long.compare(a.get("scheduleTime").getAsLong(), b.get("scheduleTime").getAsLong()));
                JsonArray list = new JsonArray();
                found.forEach(list::add);
                JsonObject body = new JsonObject();
                body.add("sessionData", list);
                return new StubServer.Response(200, body);
            }));
        }
    }

    /** A v1 body: entityId (a number or an array of ids), title, isSchedule and scheduleTime (millis). */
    private static JsonObject v1(JsonObject body, String stack) {
        JsonElement entity = body.get("entityId");
        JsonObject session = new JsonObject();
        session.addProperty("batchId", entity.isJsonArray() ? entity.getAsJsonArray().get(0).getAsInt() : entity.getAsInt());
        session.add("title", body.get("title"));
        session.addProperty("isSchedule", body.get("isSchedule").getAsInt());
        if (body.get("isSchedule").getAsInt() == 1) session.add("scheduleTime", body.get("scheduleTime"));
        session.addProperty("stackType", stack);
        return session;
    }

    /** A v3 body: entityIds, title, isSchedule and scheduleTime (UTC ISO text), stackType. */
    private static JsonObject v3(JsonObject body) {
        JsonObject session = new JsonObject();
        session.addProperty("batchId", Integer.parseInt(body.getAsJsonArray("entityIds").get(0).getAsString()));
        session.add("title", body.get("title"));
        boolean scheduled = body.get("isSchedule").getAsBoolean();
        session.addProperty("isSchedule", scheduled ? 1 : 0);
        if (scheduled) session.addProperty("scheduleTime", Instant.parse(body.get("scheduleTime").getAsString()).toEpochMilli());
        session.addProperty("stackType", body.has("stackType") ? body.get("stackType").getAsString() : "v3");
        if (body.has("entityName")) session.add("entityName", body.get("entityName"));
        if (body.has("entityType")) session.add("entityType", body.get("entityType"));
        return session;
    }

    /** Adds the session (id -1) or updates the one with the id; null when there is none. */
    private static JsonObject save(StubServer server, JsonObject user, JsonObject fields, int id) {
        JsonObject session;
        if (id == -1) {
            int last = 0;
            for (JsonObject item : sessions(server)) last = Math.max(last, item.get("liveSessionId").getAsInt());
            session = new JsonObject();
            session.addProperty("liveSessionId", last + 1);
            session.add("tutorId", user.get("id"));
            server.data().getAsJsonObject("batchwork").getAsJsonArray("liveSessions").add(session);
        } else {
            session = byId(server, id);
            if (session == null) return null;
            session.remove("scheduleTime");
        }
        for (String key : fields.keySet()) session.add(key, fields.get(key));
        session.addProperty("status", session.get("isSchedule").getAsInt() == 1 ? "scheduled" : "ongoing");
        return session;
    }

    private static StubServer.Response delete(StubServer server, int id) {
        JsonArray all = server.data().getAsJsonObject("batchwork").getAsJsonArray("liveSessions");
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getAsJsonObject().get("liveSessionId").getAsInt() == id) {
                all.remove(i);
                return StubServer.Response.ok(new JsonObject());
            }
        }
        return StubServer.Response.error(404, "Session not found");
    }

    private static StubServer.Response found(JsonObject session, String key) {
        return session == null ? StubServer.Response.error(404, "Session not found") : answer(session, key);
    }

    private static StubServer.Response answer(JsonObject session, String key) {
        if (session == null) return StubServer.Response.error(404, "Session not found");
        JsonObject body = new JsonObject();
        body.add(key, session);
        return new StubServer.Response(200, body);
    }

    private static int liveSessionId(JsonElement body) {
        JsonObject object = body.getAsJsonObject();
        return object.has("liveSessionId") ? object.get("liveSessionId").getAsInt() : -1;
    }

    private static String status(JsonObject session) {
        return session.get("status").getAsString();
    }

    private static List<JsonObject> sessions(StubServer server) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : server.data().getAsJsonObject("batchwork").getAsJsonArray("liveSessions")) {
            items.add(element.getAsJsonObject());
        }
        return items;
    }

    private static JsonObject byId(StubServer server, int id) {
        for (JsonObject session : sessions(server)) {
            if (session.get("liveSessionId").getAsInt() == id) return session;
        }
        return null;
    }

    private interface UserHandler {
        StubServer.Response handle(JsonObject user);
    }

    private static StubServer.Response authorised(StubServer server, StubServer.Request request, UserHandler handler) {
        JsonObject user = server.user(request);
        if (user == null) {
            return StubServer.Response.error(401, "Session expired, please sign in again");
        }
        return handler.handle(user);
    }

    private static StubServer.Response tutor(StubServer server, StubServer.Request request, UserHandler handler) {
        return authorised(server, request, user -> user.get("type").getAsInt() == TUTOR
                ? handler.handle(user) : StubServer.Response.error(403, "Only tutors manage live classes"));
    }

    private static int intParam(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
