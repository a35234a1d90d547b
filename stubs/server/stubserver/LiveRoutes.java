package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The live class's routes: the post-class surveys, joining a session (v2 and v3, the reply
 * carries a trial class's course and purchase pop-up) and its metadata. Registering them also starts the live chat
 * socket server (LiveChatServer) next to the REST stub server.
 */
final class LiveRoutes {

    private LiveRoutes() {
    }

    static void register(StubServer server) {
        LiveChatServer.ensureStarted(server);
        registerSessions(server);
        // The user's surveys of the asked type that the user has not answered yet.
        server.route("GET", "/v1/liveClass/surveys", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            String type = request.query.get("surveyType");
            JsonArray list = new JsonArray();
            for (JsonElement element : surveys(server)) {
                JsonObject survey = element.getAsJsonObject();
                if (survey.get("surveyType").getAsString().equals(type)
                        && survey.getAsJsonArray("userTypes").contains(user.get("type"))
                        && !answeredBy(survey, user)) {
                    list.add(survey);
                }
            }
            JsonObject data = new JsonObject();
            data.add("surveyDataList", list);
            return StubServer.Response.ok(data);
        });
        // An answer: every required question needs a non-blank answer; the survey keeps it.
        server.route("POST", "/v1/liveClass/survey", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return StubServer.Response.error(401, "Session expired, please sign in again");
            }
            JsonObject survey = null;
            for (JsonElement element : surveys(server)) {
                if (element.getAsJsonObject().get("_id").getAsString().equals(request.query.get("surveyId"))) {
                    survey = element.getAsJsonObject();
                }
            }
            if (survey == null) {
                return StubServer.Response.error(404, "No such survey");
            }
            if (answeredBy(survey, user)) {
                return StubServer.Response.error(409, "You have already answered this survey");
            }
            JsonObject body = request.body.getAsJsonObject();
            for (JsonElement question : body.getAsJsonArray("questions")) {
                JsonObject answer = question.getAsJsonObject();
                boolean blank = !answer.has("answerText") || answer.get("answerText").isJsonNull()
                        || answer.get("answerText").getAsString().isBlank();
                if (answer.get("isRequired").getAsBoolean() && blank) {
                    return StubServer.Response.error(400, "Please answer every required question");
                }
            }
            if (!survey.has("responses")) {
                survey.add("responses", new JsonArray());
            }
            body.add("userId", user.get("id"));
            survey.getAsJsonArray("responses").add(body);
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Thank you for your feedback");
            return new StubServer.Response(200, reply);
        });
    }

    /** Joining and session metadata, v2 (session id as text) and v3 (as a number). */
    static void registerSessions(StubServer server) {
        for (String version : new String[]{"v2", "v3"}) {
            server.route("POST", "/" + version + "/liveSession/join", request -> {
                if (server.user(request) == null) {
                    return StubServer.Response.error(401, "Session expired, please sign in again");
                }
                String id = request.body.getAsJsonObject().get("sessionId").getAsString();
                JsonObject session = session(server, id);
                if (session == null) {
                    return StubServer.Response.error(404, "No such live class");
                }
                JsonObject data = session.deepCopy();
                data.remove("metadata");
                data.addProperty("isPurchased", false);
                // "Buy now" pays the course's order (as its order route makes it): price less discount, in paise.
                if (data.has("purchasePopup")) {
                    JsonObject popup = data.getAsJsonObject("purchasePopup");
                    JsonObject price = popup.getAsJsonObject("priceDetails");
                    JsonObject buy = popup.getAsJsonObject("buyNowDeeplink");
                    buy.addProperty("paramOne", CommerceRoutes.courseOrderId(CommerceRoutes.storeCourse(server, buy.get("paramThree").getAsString()), server.user(request)));
                    buy.addProperty("paramTwo", String.valueOf(Math.round((price.get("price").getAsDouble() - price.get("discount").getAsDouble()) * 100)));
                }
                return StubServer.Response.ok(data);
            });
            server.route("POST", "/" + version + "/liveSession/metadata", request -> {
                if (server.user(request) == null) {
                    return StubServer.Response.error(401, "Session expired, please sign in again");
                }
                JsonObject body = request.body.getAsJsonObject();
                JsonObject session = session(server, body.get("sessionId").getAsString());
                if (session == null) {
                    return StubServer.Response.error(404, "No such live class");
                }
                session.add("metadata", body.get("metadata"));
                JsonObject reply = new JsonObject();
                reply.addProperty("message", "Saved");
                return new StubServer.Response(200, reply);
            });
        }
    }

    private static JsonObject session(StubServer server, String id) {
        for (JsonElement element : server.data().getAsJsonObject("live").getAsJsonArray("sessions")) {
            if (element.getAsJsonObject().get("sessionId").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray surveys(StubServer server) {
        return server.data().getAsJsonObject("live").getAsJsonArray("surveys");
    }

    private static boolean answeredBy(JsonObject survey, JsonObject user) {
        if (!survey.has("responses")) return false;
        for (JsonElement response : survey.getAsJsonArray("responses")) {
            if (response.getAsJsonObject().get("userId").equals(user.get("id"))) return true;
        }
        return false;
    }
}
