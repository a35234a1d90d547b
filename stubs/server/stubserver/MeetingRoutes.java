package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The meeting backend's join data: where the signalling server is (MeetingSignalServer on
 * SIGNAL_PORT, with the meeting and peer in the query) and which ICE servers, logs and traces to
 * use. Any non-empty meeting token is accepted.
 */
final class MeetingRoutes {

    static final int SIGNAL_PORT = 8091;

    private MeetingRoutes() {
    }

    static void register(StubServer server) {
        MeetingSignalServer.ensureStarted(SIGNAL_PORT);
        // A live session's RTC stack (seed meeting.liveStacks): which engine joins and its room.
        server.route("GET", "/v1/liveClass/stack", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            for (JsonElement element : server.data().getAsJsonObject("meeting").getAsJsonArray("liveStacks")) {
                JsonObject stack = element.getAsJsonObject().deepCopy();
                if (stack.get("liveSessionId").getAsString().equals(request.query.get("liveSessionId"))) {
                    // A 100ms token is the user's own: its room, role and user id (room/role/userId).
                    JsonObject hms = stack.getAsJsonObject("hms");
                    if (hms != null && hms.has("token")) {
                        String role = user.get("type").getAsInt() == 3 ? "tutor" : "student";
                        hms.addProperty("token", hms.get("token").getAsString() + "/" + role + "/" + user.get("id").getAsString());
                    }
                    return new StubServer.Response(200, stack);
                }
            }
            return StubServer.Response.error(404, "No live class with this id");
        });
        // A tutor's Zoom profile: the meeting link must be a Zoom join link (zoom.us/j/<number>).
        server.route("POST", "/v1/zoom/profile", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            if (user.get("type").getAsInt() != 3) {
                return StubServer.Response.error(403, "Only tutors can link a Zoom account");
            }
            JsonElement url = request.body.getAsJsonObject().get("zoomUrl");
            if (url == null || url.isJsonNull() || !url.getAsString().matches("https://([a-z0-9-]+\\.)?zoom\\.us/j/\\d{9,11}.*")) {
                return StubServer.Response.error(400, "Please enter a valid Zoom meeting link");
            }
            JsonObject profile = new JsonObject();
            profile.add("userId", user.get("id"));
            profile.add("zoomUrl", url);
            server.data().getAsJsonObject("meeting").getAsJsonArray("zoomProfiles").add(profile);
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Zoom profile created");
            return new StubServer.Response(200, reply);
        });
        server.route("GET", "/v1/meeting/join-data", request -> {
            String token = request.header("Authorization");
            String meetingId = request.query.get("meetingId");
            String peerId = request.query.get("peerId");
            if (token == null || token.isEmpty()) {
                return StubServer.Response.error(401, "Token not provided");
            }
            if (meetingId == null || meetingId.isEmpty() || peerId == null || peerId.isEmpty()) {
                return StubServer.Response.error(400, "meetingId and peerId are required");
            }
            JsonObject data = new JsonObject();
            data.addProperty("webSocketUrl",
                    "http://127.0.0.1:" + SIGNAL_PORT + "/?roomId=" + meetingId + "&peerId=" + peerId);
            data.addProperty("socketPath", "");
            data.add("iceServers", new JsonArray());
            JsonObject off = new JsonObject();
            off.addProperty("enabled", false);
            data.add("logs", off);
            data.add("traces", off.deepCopy());
            data.addProperty("observabilityJwt", "");
            JsonObject metaData = new JsonObject();
            metaData.addProperty("sessionId", meetingId + "-" + peerId);
            data.add("metaData", metaData);
            return new StubServer.Response(200, data);
        });
    }
}
