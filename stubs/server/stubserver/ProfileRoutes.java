package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The profile part: the tutor dashboard and notifications, from the seed's "profile" data. */
final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(StubServer server) {
        server.route("GET", "/v1/tutor/dashboard", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            int tutorId = user.get("id").getAsInt();
            JsonObject profile = server.data().getAsJsonObject("profile");
            JsonObject data = new JsonObject();
            int batches = 0;
            for (JsonElement batch : profile.getAsJsonArray("batches")) {
                if (batch.getAsJsonObject().get("tutorId").getAsInt() == tutorId) {
                    batches++;
                }
            }
            int students = 0;
            int signedUp = 0;
            for (JsonElement student : profile.getAsJsonArray("students")) {
                JsonObject s = student.getAsJsonObject();
                if (s.get("tutorId").getAsInt() == tutorId) {
                    students++;
                    if (s.get("signedUp").getAsBoolean()) {
                        signedUp++;
                    }
                }
            }
            data.addProperty("batches", batches);
            data.addProperty("students", students);
            data.addProperty("signedUpStudents", signedUp);
            for (JsonElement entry : profile.getAsJsonArray("dashboard")) {
                JsonObject counts = entry.getAsJsonObject();
                if (counts.get("tutorId").getAsInt() == tutorId) {
                    for (String key : counts.keySet()) {
                        if (!key.equals("tutorId")) {
                            data.add(key, counts.get(key));
                        }
                    }
                }
            }
            return StubServer.Response.ok(data);
        });
        server.route("DELETE", "/v1/notifications", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonArray notifications = server.data().getAsJsonObject("profile").getAsJsonArray("notifications");
            for (int i = 0; i < notifications.size(); i++) {
                JsonObject notification = notifications.get(i).getAsJsonObject();
                if (notification.get("id").getAsString().equals(request.query.get("id"))
                        && notification.get("userId").getAsInt() == user.get("id").getAsInt()) {
                    notifications.remove(i);
                    JsonObject data = new JsonObject();
                    data.addProperty("id", request.query.get("id"));
                    return StubServer.Response.ok(data);
                }
            }
            return StubServer.Response.error(406, "Notification not found");
        });
        server.route("GET", "/v1/notifications/recipients", request -> {
            if (server.user(request) == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonArray recipients = new JsonArray();
            for (JsonElement recipient : server.data().getAsJsonObject("profile").getAsJsonArray("notificationRecipients")) {
                if (recipient.getAsJsonObject().get("type").getAsString().equals(request.query.get("type"))) {
                    recipients.add(recipient);
                }
            }
            return StubServer.Response.ok(recipients);
        });
    }
}
