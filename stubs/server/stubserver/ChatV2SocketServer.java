package stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * A small working replacement for the chat V2 socket server (socket.io on 127.0.0.1:8092, the
 * CHAT_V2_SOCKET_URL of res/raw/environments.json), which can't be had. A client connects with its
 * access token ("token"); "message" events add a message to a conversation (acknowledged with the
 * stored message, which also goes to the other participants) or delete the sender's own message
 * (every participant hears the deleted ids); "typing" goes to the other participants. Messages
 * live in the REST stub server's data (seed key "chatV2"), so a reload shows them.
 */
public final class ChatV2SocketServer {

    public static final int DEFAULT_PORT = 8092;

    private static ChatV2SocketServer running;

    private StubServer rest;
    private final SocketIOServer io;

    private ChatV2SocketServer(StubServer rest, int port) {
        this.rest = rest;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // Binds while the last process's closed connections sit in TIME_WAIT (60 s) on the port.
        config.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(config);
        io.addConnectListener(this::onConnect);
        io.addEventListener("message", Map.class, (client, data, ack) -> onMessage(client, data, ack));
        io.addEventListener("typing", Map.class, (client, data, ack) -> onTyping(client, data));
    }

    /** Starts the server once for this process; the latest REST stub server's data is the one used. */
    public static synchronized ChatV2SocketServer ensureStarted(StubServer rest) {
        if (running == null) {
            ChatV2SocketServer server = new ChatV2SocketServer(rest, DEFAULT_PORT);
            try {
                server.io.start();
            } catch (RuntimeException e) {
                // The port is taken (another process's server): tried again on the next call.
                return null;
            }
            running = server;
        }
        running.rest = rest;
        return running;
    }

    private void onConnect(SocketIOClient client) {
        String token = client.getHandshakeData().getSingleUrlParam("token");
        for (JsonElement element : rest.data().getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("accessToken").getAsString().equals(token)) {
                client.set("userId", user.get("id").getAsInt());
                client.set("userName", user.get("name").getAsString());
                client.joinRoom("user-" + user.get("id").getAsInt());
                return;
            }
        }
        client.disconnect();
    }

    private void onMessage(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        Integer userId = client.get("userId");
        JsonObject conversation = ChatV2Routes.conversation(rest, (String) data.get("_conversationId"));
        if (userId == null || conversation == null || !ChatV2Routes.isParticipant(conversation, userId)) return;
        String type = String.valueOf(data.get("type"));
        if (type.equals("add")) {
            add(client, userId, conversation, data, ack);
        } else if (type.equals("delete")) {
            delete(userId, conversation, (String) data.get("_messageId"));
        }
    }

    private void add(SocketIOClient client, int userId, JsonObject conversation, Map<?, ?> data, AckRequest ack) {
        Map<?, ?> details = (Map<?, ?>) data.get("messageDetails");
        Object text = details == null ? null : details.get("message");
        Object attachment = details == null ? null : details.get("attachmentUrl");
        if (text == null && attachment == null) return;
        Gson gson = new Gson();
        JsonObject message = new JsonObject();
        message.addProperty("messageId", UUID.randomUUID().toString());
        message.addProperty("conversationId", conversation.get("id").getAsString());
        message.addProperty("messageIdentifierKey", (String) data.get("mik"));
        message.addProperty("messageType", ((Number) details.get("type")).intValue());
        message.addProperty("messageText", text == null ? null : text.toString());
        message.addProperty("messageAttachmentUrl", attachment == null ? null : attachment.toString());
        message.addProperty("messageAttachmentType", (String) details.get("attachmentType"));
        message.add("parentMessageDetails", gson.toJsonTree(details.get("parentMessageDetails")));
        message.addProperty("messageStatus", 1);
        message.addProperty("messageTime", now());
        message.addProperty("userId", userId);
        message.addProperty("userName", (String) client.get("userName"));
        message.addProperty("isDeleted", 0);
        synchronized (conversation) {
            // Newest first, as the app lists them.
            JsonArray messages = new JsonArray();
            messages.add(message);
            messages.addAll(conversation.getAsJsonArray("messages"));
            conversation.add("messages", messages);
            JsonObject unread = conversation.getAsJsonObject("unread");
            for (JsonElement id : conversation.getAsJsonArray("participants")) {
                if (id.getAsInt() != userId) {
                    unread.addProperty(id.getAsString(), (unread.has(id.getAsString()) ? unread.get(id.getAsString()).getAsInt() : 0) + 1);
                }
            }
        }
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("type", "add");
        event.put("_conversationId", conversation.get("id").getAsString());
        event.put("message", gson.fromJson(message, Map.class));
        if (ack.isAckRequested()) ack.sendAckData(event);
        toParticipants(conversation, userId, "message", event);
    }

    /** Only the sender may delete a message; every participant hears which ids were deleted. */
    private void delete(int userId, JsonObject conversation, String messageId) {
        synchronized (conversation) {
            JsonObject found = null;
            for (JsonElement element : conversation.getAsJsonArray("messages")) {
                if (element.getAsJsonObject().get("messageId").getAsString().equals(messageId)) found = element.getAsJsonObject();
            }
            if (found == null || found.get("userId").getAsInt() != userId) return;
            found.addProperty("isDeleted", 1);
            found.addProperty("messageText", "This message was deleted");
        }
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("type", "delete");
        event.put("_conversationId", conversation.get("id").getAsString());
        event.put("messageIdList", List.of(messageId));
        toParticipants(conversation, null, "message", event);
    }

    private void onTyping(SocketIOClient client, Map<?, ?> data) {
        Integer userId = client.get("userId");
        JsonObject conversation = ChatV2Routes.conversation(rest, (String) data.get("_conversationId"));
        if (userId == null || conversation == null || !ChatV2Routes.isParticipant(conversation, userId)) return;
        toParticipants(conversation, userId, "typing", data);
    }

    /** Sends to each participant's connections, leaving out the given user (null: nobody). */
    private void toParticipants(JsonObject conversation, Integer except, String name, Object event) {
        for (JsonElement id : conversation.getAsJsonArray("participants")) {
            if (except == null || id.getAsInt() != except) io.getRoomOperations("user-" + id.getAsInt()).sendEvent(name, event);
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
