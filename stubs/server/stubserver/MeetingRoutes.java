package stubserver;

import com.google.gson.JsonArray;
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
