package stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A small working replacement for the live-class chat server (socket.io, path "/live"), which
 * can't be had. A client connects with its access token and the live session's id
 * (liveConversationId); the server keeps each session's messages, chat/audio/video states,
 * students, hand raises, polls and answers in memory, and relays the events the app emits between
 * the connected clients of a session.
 */
public final class LiveChatServer {

    /** The port that CHAT_SOCKET_URL in res/raw/environments.json names. */
    public static final int DEFAULT_PORT = 8090;

    private static LiveChatServer running;

    private StubServer rest;
    private final SocketIOServer io;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor();

    /** A live session's state. */
    static final class Session {
        final String id;
        final String streamKey;
        final List<Map<String, Object>> messages = new ArrayList<>();
        final Map<String, Map<String, Object>> students = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> handRaises = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> polls = new LinkedHashMap<>();
        /** Per poll id: user id → chosen option. */
        final Map<String, Map<String, Integer>> answers = new LinkedHashMap<>();
        int studentChatStatus = 1;
        int audioEnabled = 1;
        int videoEnabled = 1;
        boolean ended;

        Session(String id) {
            this.id = id;
            this.streamKey = "stream-" + id;
        }
    }

    private LiveChatServer(StubServer rest, int port) {
        this.rest = rest;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // Binds while the last process's closed connections sit in TIME_WAIT (60 s) on the port.
        config.getSocketConfig().setReuseAddress(true);
        config.setContext("/live");
        io = new SocketIOServer(config);
        io.addConnectListener(this::onConnect);
        io.addDisconnectListener(this::onDisconnect);
        io.addEventListener("message", Map.class, (client, data, ack) -> onMessage(client, data, ack));
        for (String status : new String[]{"isStudentChatEnabled", "isTutorAudioEnabled", "isTutorVideoEnabled", "endLiveConversation"}) {
            io.addEventListener(status, Map.class, (client, data, ack) -> onStatus(client, status, data, ack));
        }
        io.addEventListener("student_events", Map.class, (client, data, ack) -> onStudentEvent(client, data));
        io.addEventListener("poll_created", Map.class, (client, data, ack) -> onPollCreated(client, data));
        io.addEventListener("poll_submitted", Map.class, (client, data, ack) -> onPollSubmitted(client, data));
        io.addEventListener("end_class", Map.class, (client, data, ack) -> onEndClass(client, data));
        io.addEventListener("ping", Object.class, (client, data, ack) -> { });
        io.addEventListener("blocked_users", Map.class, (client, data, ack) -> onBlockedUsers(client, data));
    }

    /** Starts the chat server once for this process (the REST stub server's data names the users). */
    public static synchronized LiveChatServer ensureStarted(StubServer rest) {
        if (running == null) {
            LiveChatServer server = new LiveChatServer(rest, DEFAULT_PORT);
            try {
                server.io.start();
            } catch (RuntimeException e) {
                // The port is taken (another process's chat server): tried again on the next call.
                // A server that never started has no event loops to stop.
                try {
                    server.io.stop();
                } catch (NullPointerException notStarted) {
                    // nothing was started
                }
                return null;
            }
            running = server;
        }
        running.rest = rest;
        return running;
    }

    /** The session's state (created on first use). */
    Session session(String id) {
        return sessions.computeIfAbsent(id, Session::new);
    }

    /**
     * The session's state goes to a new client only after its connection is acknowledged: events
     * that reach socket.io-client 2.1 before that are replayed with the event name as their first
     * argument.
     */
    private void onConnect(SocketIOClient client) {
        later.schedule(() -> join(client), 1, TimeUnit.SECONDS);
    }

    private void join(SocketIOClient client) {
        if (!client.isChannelOpen()) return;
        String token = client.getHandshakeData().getSingleUrlParam("token");
        String sessionId = client.getHandshakeData().getSingleUrlParam("liveConversationId");
        JsonObject user = userByToken(token);
        if (user == null || sessionId == null) {
            client.disconnect();
            return;
        }
        boolean tutor = user.get("type").getAsInt() == 3;
        client.set("userId", user.get("id").getAsString());
        client.set("name", user.get("name").getAsString());
        client.set("userType", user.get("type").getAsString());
        client.set("sessionId", sessionId);
        client.joinRoom(sessionId);
        Session session = session(sessionId);
        synchronized (session) {
            if (tutor) {
                String video = client.getHandshakeData().getSingleUrlParam("isTutorVideoEnabled");
                String audio = client.getHandshakeData().getSingleUrlParam("isTutorAudioEnabled");
                if (video != null) session.videoEnabled = Integer.parseInt(video);
                if (audio != null) session.audioEnabled = Integer.parseInt(audio);
            }
            Map<String, Object> details = new LinkedHashMap<>();
            details.put("audioEnabled", session.audioEnabled);
            details.put("videoEnabled", session.videoEnabled);
            details.put("studentChatStatus", session.studentChatStatus);
            client.sendEvent("liveConversationDetails", details);
            client.sendEvent("session_details", Map.of("sessionId", sessionId, "streamKey", session.streamKey));
            client.sendEvent("chat_msgs", new ArrayList<>(session.messages));
            client.sendEvent("session_students", new ArrayList<>(session.students.values()));
            joinPeople(client, session, tutor);
            if (!tutor && !session.polls.isEmpty()) {
                Map<String, Object> last = null;
                for (Map<String, Object> poll : session.polls.values()) last = poll;
                client.sendEvent("poll_created", Map.of("poll", last));
            }
            Map<String, Object> student = new LinkedHashMap<>();
            student.put("userId", client.get("userId"));
            student.put("name", client.get("name"));
            student.put("sessionId", sessionId);
            student.put("connectionID", client.get("userId"));
            session.students.put(client.get("userId"), student);
        }
        Map<String, Object> joined = new LinkedHashMap<>();
        joined.put("sessionId", sessionId);
        joined.put("uid", client.get("userId"));
        joined.put("name", client.get("name"));
        joined.put("connectionID", client.get("userId"));
        joined.put("isTutor", tutor);
        toOthers(client, "student_joined", joined);
        if (tutor) {
            Map<String, Object> started = new LinkedHashMap<>();
            started.put("sessionId", sessionId);
            started.put("streamKey", session.streamKey);
            started.put("cdnUrl", "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/live/" + session.streamKey + ".m3u8");
            started.put("isVideoDisabled", session.videoEnabled == 0);
            started.put("isAudioDisabled", session.audioEnabled == 0);
            started.put("isChatDisabled", session.studentChatStatus == 0);
            toOthers(client, "class_started", started);
        }
    }

    private void onDisconnect(SocketIOClient client) {
        String sessionId = client.get("sessionId");
        if (sessionId != null) {
            Session session = session(sessionId);
            synchronized (session) {
                session.students.remove((String) client.get("userId"));
            }
        }
    }

    private void onMessage(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        Session session = session(client.get("sessionId"));
        int userType = userType(client);
        @SuppressWarnings("unchecked")
        Map<String, Object> details = (Map<String, Object>) data.get("messageDetails");
        String text = details == null ? null : (String) details.get("text");
        if (text == null || text.isBlank()) {
            ack(ack, "error", "Empty message");
            return;
        }
        synchronized (session) {
            if (userType != 3 && session.studentChatStatus == 0) {
                ack(ack, "error", "Chat is disabled");
                return;
            }
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("_conversationId", session.id);
        out.put("userId", Integer.parseInt(client.get("userId")));
        out.put("userName", client.get("name"));
        out.put("userType", userType);
        out.put("messageText", text);
        out.put("messageTime", time);
        Map<String, Object> history = new LinkedHashMap<>();
        history.put("sessionId", session.id);
        history.put("message", text);
        history.put("sent_at", time);
        history.put("user", Map.<String, Object>of("id", Integer.parseInt(client.get("userId")), "name", client.get("name")));
        synchronized (session) {
            session.messages.add(history);
        }
        io.getRoomOperations(session.id).sendEvent("message", Map.of("messageDetails", out));
        ack(ack, "ok", (String) data.get("uuid"));
    }

    /** Chat, tutor audio/video and end-of-conversation states: only the tutor may set them. */
    private void onStatus(SocketIOClient client, String event, Map<?, ?> data, AckRequest ack) {
        if (userType(client) != 3) {
            ack(ack, "error", "Only the tutor can change " + event);
            return;
        }
        Session session = session(client.get("sessionId"));
        int value = ((Number) data.get("value")).intValue();
        synchronized (session) {
            switch (event) {
                case "isStudentChatEnabled": session.studentChatStatus = value; break;
                case "isTutorAudioEnabled": session.audioEnabled = value; break;
                case "isTutorVideoEnabled": session.videoEnabled = value; break;
                default: session.ended = value == 1;
            }
        }
        toOthers(client, event, data);
        ack(ack, "ok", (String) data.get("uuid"));
    }

    /** Raise hand (93), its withdrawal, leave (155), the tutor's replies (102...) and chat on/off (98). */
    private void onStudentEvent(SocketIOClient client, Map<?, ?> data) {
        Session session = session(client.get("sessionId"));
        int type = ((Number) data.get("eventType")).intValue();
        String userId = String.valueOf(data.get("userId"));
        data = peopleEvent(client, session, data);
        synchronized (session) {
            if (type == 93) {
                if (Boolean.TRUE.equals(data.get("isAllowed"))) {
                    session.handRaises.put(userId, new LinkedHashMap<>(castMap(data)));
                } else {
                    session.handRaises.remove(userId);
                }
            } else if (type == 155) {
                session.students.remove(userId);
                session.handRaises.remove(userId);
            } else if (type == 98 && userType(client) == 3) {
                // The tutor turns the students' chat on or off: their messages are refused while off.
                session.studentChatStatus = Boolean.TRUE.equals(data.get("isAllowed")) ? 1 : 0;
            }
        }
        toOthers(client, "student_events", data);
    }

    private void onPollCreated(SocketIOClient client, Map<?, ?> data) {
        if (userType(client) != 3) return;
        Session session = session(client.get("sessionId"));
        Map<String, Object> poll = new LinkedHashMap<>(castMap(data.containsKey("poll") ? (Map<?, ?>) data.get("poll") : data));
        poll.putIfAbsent("pollId", UUID.randomUUID().toString());
        poll.put("sessionId", session.id);
        synchronized (session) {
            session.polls.put(String.valueOf(poll.get("pollId")), poll);
        }
        toOthers(client, "poll_created", Map.of("poll", poll));
    }

    /** Keeps the user's answer (the last one counts) and sends the poll's counts to the session. */
    private void onPollSubmitted(SocketIOClient client, Map<?, ?> data) {
        Session session = session(client.get("sessionId"));
        String pollId = String.valueOf(data.get("pollId"));
        Map<String, Object> results = new LinkedHashMap<>();
        synchronized (session) {
            Map<String, Object> poll = session.polls.get(pollId);
            if (poll == null) return;
            Map<String, Integer> answers = session.answers.computeIfAbsent(pollId, k -> new LinkedHashMap<>());
            answers.put((String) client.get("userId"), ((Number) data.get("selection")).intValue());
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (int selection : answers.values()) counts.merge(selection, 1, Integer::sum);
            List<Map<String, Object>> options = new ArrayList<>();
            for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
                options.add(Map.of("index", count.getKey(), "count", count.getValue(),
                        "percent", count.getValue() * 100 / answers.size()));
            }
            results.put("pollId", pollId);
            results.put("sessionId", session.id);
            results.put("total", answers.size());
            results.put("options", options);
            results.put("leaderboard", leaderboard(session));
            // Sent under the lock, so the class gets the counts in the order they were made.
            io.getRoomOperations(session.id).sendEvent("poll_results", results);
        }
    }

    /**
     * The session's quiz leaderboard: each answering student's right and wrong answers over the
     * polls that have a correct answer, most right first (then fewest wrong); equal scores share a rank.
     */
    private static List<Map<String, Object>> leaderboard(Session session) {
        Map<String, int[]> scores = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Integer>> poll : session.answers.entrySet()) {
            Object correct = session.polls.get(poll.getKey()).get("correctAnswer");
            if (!(correct instanceof Number)) continue;
            for (Map.Entry<String, Integer> answer : poll.getValue().entrySet()) {
                int[] score = scores.computeIfAbsent(answer.getKey(), k -> new int[2]);
                score[answer.getValue() == ((Number) correct).intValue() ? 0 : 1]++;
            }
        }
        List<Map.Entry<String, int[]>> order = new ArrayList<>(scores.entrySet());
        order.sort((x, y) -> x.getValue()[0] != y.getValue()[0] ? y.getValue()[0] - x.getValue()[0] : x.getValue()[1] - y.getValue()[1]);
        List<Map<String, Object>> rows = new ArrayList<>();
        int rank = 0;
        int[] last = null;
        for (int i = 0; i < order.size(); i++) {
            int[] score = order.get(i).getValue();
            if (last == null || score[0] != last[0] || score[1] != last[1]) rank = i + 1;
            last = score;
            Map<String, Object> student = session.students.get(order.get(i).getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", order.get(i).getKey());
            row.put("name", student == null ? order.get(i).getKey() : student.get("name"));
            row.put("rank", rank);
            row.put("correctAnswers", score[0]);
            row.put("wrongAnswers", score[1]);
            rows.add(row);
        }
        return rows;
    }

    private void onEndClass(SocketIOClient client, Map<?, ?> data) {
        if (userType(client) != 3) return;
        Session session = session(client.get("sessionId"));
        synchronized (session) {
            session.ended = true;
        }
        io.getRoomOperations(session.id).sendEvent("class_ended", Map.of("sessionId", session.id, "expected", true));
    }

    private static int userType(SocketIOClient client) {
        return Integer.parseInt(client.get("userType"));
    }

    private void toOthers(SocketIOClient sender, String event, Object data) {
        String room = sender.get("sessionId");
        io.getRoomOperations(room).sendEvent(event, sender, data);
    }

    private static void ack(AckRequest ack, String status, String message) {
        if (ack.isAckRequested()) {
            ack.sendAckData(Map.of("status", status, "message", message == null ? "" : message));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Map<?, ?> map) {
        return (Map<String, Object>) map;
    }

    private JsonObject userByToken(String token) {
        for (JsonElement user : rest.data().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("accessToken").getAsString().equals(token)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- People panel: a student's connection, the tutor's answers to raised hands, blocked users ----

    /** Per session and user id: the connection id that the user's app puts in its events. */
    private final Map<String, String> appConnections = new ConcurrentHashMap<>();
    /** Per session: the user ids (connection ids) the tutor blocked. */
    private final Map<String, Object> blockedUsers = new ConcurrentHashMap<>();

    /**
     * The tutor knows each student by the connection id that session_students and student_joined
     * gave it (the student's user id: the tutor blocks that id, and a student's chat panel looks
     * for its user id among the blocked), and the student's app by the one it made itself: a
     * student's event is passed on under its user id, and the tutor's answer (102) reaches the
     * student under its app's id. An answer settles the student's raised hand: accepted (100) it
     * stays, marked accepted; turned down (96, 97) it is dropped.
     */
    private Map<?, ?> peopleEvent(SocketIOClient client, Session session, Map<?, ?> data) {
        Map<String, Object> event = new LinkedHashMap<>(castMap(data));
        String userId = client.get("userId");
        if (((Number) data.get("eventType")).intValue() != 102) {
            if (data.get("connectionID") != null) appConnections.put(session.id + "/" + userId, String.valueOf(data.get("connectionID")));
            event.put("connectionID", userId);
            return event;
        }
        String target = String.valueOf(data.get("connectionID"));
        event.put("connectionID", appConnections.getOrDefault(session.id + "/" + target, target));
        synchronized (session) {
            for (Map.Entry<String, Map<String, Object>> raise : new ArrayList<>(session.handRaises.entrySet())) {
                if (!target.equals(raise.getValue().get("connectionID"))) continue;
                if ("100".equals(String.valueOf(data.get("event"))) && Boolean.TRUE.equals(data.get("isAllowed"))) {
                    raise.getValue().put("accepted", true);
                } else {
                    session.handRaises.remove(raise.getKey());
                }
            }
        }
        return event;
    }

    /** A joining tutor gets the hands still raised (not yet answered); everyone gets the blocked users. */
    private void joinPeople(SocketIOClient client, Session session, boolean tutor) {
        if (tutor) {
            for (Map<String, Object> raise : session.handRaises.values()) {
                if (!Boolean.TRUE.equals(raise.get("accepted"))) client.sendEvent("student_events", raise);
            }
        }
        Object blocked = blockedUsers.get(session.id);
        if (blocked != null) client.sendEvent("blocked_users", Map.of("sessionId", session.id, "blocked", blocked));
    }

    /** The tutor's blocked users: kept for the session and passed on to its other clients. */
    private void onBlockedUsers(SocketIOClient client, Map<?, ?> data) {
        if (userType(client) != 3) return;
        String sessionId = client.get("sessionId");
        Object blocked = data.get("blocked");
        blockedUsers.put(sessionId, blocked == null ? new ArrayList<>() : blocked);
        toOthers(client, "blocked_users", Map.of("sessionId", sessionId, "blocked", blockedUsers.get(sessionId)));
    }
}
