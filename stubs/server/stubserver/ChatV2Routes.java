package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Chat V2's REST routes (seed key "chatV2"): the conversation with a user (made on first ask),
 * the user's conversation with a tutor, and a conversation's messages (newest first) with the
 * user's unread count, which reading clears. Registering them also starts the chat V2 socket
 * server (ChatV2SocketServer), which sends, stores and deletes messages.
 */
final class ChatV2Routes {

    private ChatV2Routes() {
    }

    static void register(StubServer server) {
        ChatV2SocketServer.ensureStarted(server);
        server.route("GET", "/v1/chat/conversation", request -> {
            JsonObject user = server.user(request);
            if (user == null) return StubServer.Response.error(401, "Session expired, please sign in again");
            int other = Integer.parseInt(request.query.getOrDefault("userId", "-1"));
            if (userById(server, other) == null) return StubServer.Response.error(404, "No such user");
            return StubServer.Response.ok(answer(conversationWith(server, user.get("id").getAsInt(), other)));
        });
        server.route("GET", "/v1/chat/conversation/tutor", request -> {
            JsonObject user = server.user(request);
            if (user == null) return StubServer.Response.error(401, "Session expired, please sign in again");
            for (JsonElement element : server.data().getAsJsonArray("users")) {
                if (element.getAsJsonObject().get("type").getAsInt() == 3) {
                    int tutor = element.getAsJsonObject().get("id").getAsInt();
                    return StubServer.Response.ok(answer(conversationWith(server, user.get("id").getAsInt(), tutor)));
                }
            }
            return StubServer.Response.error(404, "No tutor");
        });
        server.route("GET", "/v1/chat/messages", request -> {
            JsonObject user = server.user(request);
            if (user == null) return StubServer.Response.error(401, "Session expired, please sign in again");
            JsonObject conversation = conversation(server, request.query.get("conversationId"));
            String userId = user.get("id").getAsString();
            if (conversation == null || !isParticipant(conversation, user.get("id").getAsInt())) {
                return StubServer.Response.error(404, "No such conversation");
            }
            JsonObject data = new JsonObject();
            synchronized (conversation) {
                JsonObject unread = conversation.getAsJsonObject("unread");
                data.add("messages", conversation.getAsJsonArray("messages").deepCopy());
                data.addProperty("unreadCount", unread.has(userId) ? unread.get(userId).getAsInt() : 0);
                unread.addProperty(userId, 0);
            }
            return StubServer.Response.ok(data);
        });
    }

    static JsonArray conversations(StubServer server) {
        return server.data().getAsJsonObject("chatV2").getAsJsonArray("conversations");
    }

    static JsonObject conversation(StubServer server, String id) {
        for (JsonElement element : conversations(server)) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) return element.getAsJsonObject();
        }
        return null;
    }

    static boolean isParticipant(JsonObject conversation, int userId) {
        for (JsonElement id : conversation.getAsJsonArray("participants")) {
            if (id.getAsInt() == userId) return true;
        }
        return false;
    }

    static JsonObject userById(StubServer server, int id) {
        for (JsonElement user : server.data().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsInt() == id) return user.getAsJsonObject();
        }
        return null;
    }

    /** The one-to-one conversation of the two users, made when they have none yet. */
    private static synchronized JsonObject conversationWith(StubServer server, int one, int other) {
        JsonArray all = conversations(server);
        for (JsonElement element : all) {
            JsonObject conversation = element.getAsJsonObject();
            if (conversation.get("chatType").getAsInt() == 1 && isParticipant(conversation, one) && isParticipant(conversation, other)) {
                return conversation;
            }
        }
        JsonObject conversation = new JsonObject();
        conversation.addProperty("id", "conv-" + one + "-" + other);
        conversation.addProperty("chatType", 1);
        JsonArray participants = new JsonArray();
        participants.add(one);
        participants.add(other);
        conversation.add("participants", participants);
        conversation.add("unread", new JsonObject());
        conversation.add("messages", new JsonArray());
        all.add(conversation);
        return conversation;
    }

    private static JsonObject answer(JsonObject conversation) {
        JsonObject data = new JsonObject();
        data.addProperty("conversationId", conversation.get("id").getAsString());
        data.addProperty("chatType", conversation.get("chatType").getAsInt());
        return data;
    }
}
