package stubserver;

import com.corundumstudio.socketio.AckCallback;
import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the meeting SDK's SFU signalling server, which can't be had here: a small socket.io
 * server that keeps rooms and peers in memory. A client connects with ?roomId=..&peerId=.. and is
 * greeted with "connectionSuccess"; it then sends "request" events {method, request, data} and gets
 * {data: {status: "ok", ...}} (or {status: "error", errorCode, message}) back as the ack. Changes
 * reach the other peers of the room as "notification" events {method, ...} and "newConsumer"
 * requests. No media flows: transports, producers and consumers are ids and parameters only.
 *
 * Run alone: java -cp ... stubserver.MeetingSignalServer [port]   (default 8090).
 */
public class MeetingSignalServer {

    static final class Producer {
        final String id;
        final String kind;
        final Map<String, Object> appData;
        boolean paused;

        Producer(String id, String kind, Map<String, Object> appData) {
            this.id = id;
            this.kind = kind;
            this.appData = appData;
        }
    }

    static final class Peer {
        final String id;
        final SocketIOClient client;
        String displayName = "";
        String mode = "SEND_AND_RECV";
        boolean joined;
        Map<String, Object> leftReason;
        final Map<String, Producer> producers = new LinkedHashMap<>();
        /** consumer id -> producer id, for the consumers made for this peer. */
        final Map<String, String> consumers = new LinkedHashMap<>();
        final List<String> topics = new ArrayList<>();
        /** The transport this peer consumes on (its last "consuming" createWebRtcTransport). */
        String recvTransportId;

        Peer(String id, SocketIOClient client) {
            this.id = id;
            this.client = client;
        }
    }

    static final class Room {
        final Map<String, Peer> peers = new LinkedHashMap<>();
        final Map<String, List<Map<String, Object>>> persisted = new LinkedHashMap<>();
    }

    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final SocketIOServer server;
    private final ScheduledExecutorService greeter = Executors.newSingleThreadScheduledExecutor();

    public MeetingSignalServer(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // Binds while the last process's closed connections sit in TIME_WAIT (60 s) on the port.
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addConnectListener(this::onConnect);
        server.addDisconnectListener(this::onDisconnect);
        server.addEventListener("request", Map.class, (client, data, ack) -> onRequest(client, data, ack));
    }

    private static MeetingSignalServer running;

    /** Starts one server per process next to the REST stub server; false when the port is taken. */
    public static synchronized boolean ensureStarted(int port) {
        if (running == null) {
            MeetingSignalServer signal = new MeetingSignalServer(port);
            try {
                signal.start();
            } catch (Exception e) {
                // The port is taken (netty throws its BindException unchecked): tried again on the
                // next call.
                signal.greeter.shutdownNow();
                try {
                    signal.server.stop();
                } catch (RuntimeException notStarted) {
                    // nothing was started
                }
                return false;
            }
            running = signal;
        }
        return true;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        greeter.shutdownNow();
        server.stop();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        new MeetingSignalServer(port).start();
        System.out.println("Meeting signalling stub on 127.0.0.1:" + port);
    }

    private static String roomIdOf(SocketIOClient client) {
        return client.getHandshakeData().getSingleUrlParam("roomId");
    }

    private static String peerIdOf(SocketIOClient client) {
        return client.getHandshakeData().getSingleUrlParam("peerId");
    }

    private void onConnect(SocketIOClient client) {
        String roomId = roomIdOf(client);
        String peerId = peerIdOf(client);
        if (roomId == null || peerId == null) {
            client.disconnect();
            return;
        }
        Room room = rooms.computeIfAbsent(roomId, id -> new Room());
        synchronized (room) {
            room.peers.put(peerId, new Peer(peerId, client));
        }
        // Sent once the connect handshake is over: events sent from inside the connect listener
        // reach a socket.io 4 client with the event name as their first argument.
        greeter.schedule(() -> {
            client.sendEvent("connectionSuccess", map("peerId", peerId));
            // No waiting room: every peer is let in as soon as it connects.
            client.sendEvent("notification", map("method", "entryResponded", "id", peerId, "decision", "allowed"));
        }, 100, TimeUnit.MILLISECONDS);
    }

    private void onDisconnect(SocketIOClient client) {
        Room room = rooms.get(String.valueOf(roomIdOf(client)));
        if (room == null) return;
        synchronized (room) {
            Peer peer = room.peers.get(peerIdOf(client));
            // The same socket (its session id): the listener gets another wrapper object than the connect did.
            if (peer != null && peer.client.getSessionId().equals(client.getSessionId())) removePeer(room, peer);
        }
    }

    @SuppressWarnings("unchecked")
    private void onRequest(SocketIOClient client, Map<String, Object> request, AckRequest ack) {
        Room room = rooms.get(String.valueOf(roomIdOf(client)));
        Object rawData = request.get("data");
        Map<String, Object> data = rawData instanceof Map ? (Map<String, Object>) rawData : new LinkedHashMap<>();
        String method = String.valueOf(request.get("method"));
        Map<String, Object> reply;
        if (room == null) {
            reply = error(404, "No such room");
        } else {
            synchronized (room) {
                Peer peer = room.peers.get(peerIdOf(client));
                reply = peer == null ? error(404, "No such peer") : handle(room, peer, method, data);
            }
        }
        if (ack.isAckRequested()) ack.sendAckData(map("data", reply));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> handle(Room room, Peer peer, String method, Map<String, Object> data) {
        switch (method) {
            case "getRouterRtpCapabilities":
                return ok("codecs", Arrays.asList(
                        map("kind", "audio", "mimeType", "audio/opus", "clockRate", 48000, "channels", 2,
                                "preferredPayloadType", 100, "parameters", map()),
                        map("kind", "video", "mimeType", "video/VP8", "clockRate", 90000,
                                "preferredPayloadType", 101, "parameters", map())),
                        "headerExtensions", new ArrayList<>());
            case "createWebRtcTransport": {
                String transportId = UUID.randomUUID().toString();
                if (Boolean.TRUE.equals(data.get("consuming"))) peer.recvTransportId = transportId;
                return ok("id", transportId,
                        "iceParameters", map("usernameFragment", shortId(), "password", shortId(), "iceLite", true),
                        "iceCandidates", new ArrayList<>(),
                        "dtlsParameters", map("role", "auto", "fingerprints", new ArrayList<>()));
            }
            case "connectWebRtcTransport":
            case "setConsumerPreferredLayers":
            case "iceRestarted":
                return ok();
            case "restartIce":
                return ok("iceParameters", map("usernameFragment", shortId(), "password", shortId(), "iceLite", true));
            case "join": {
                if (data.get("displayName") != null) peer.displayName = String.valueOf(data.get("displayName"));
                if (data.get("mode") != null) peer.mode = String.valueOf(data.get("mode"));
                List<Object> others = new ArrayList<>();
                for (Peer other : room.peers.values()) {
                    if (other == peer || !other.joined) continue;
                    others.add(peerInfo(other));
                    other.client.sendEvent("notification", with(peerInfo(peer), "method", "newPeer"));
                }
                peer.joined = true;
                for (Peer other : room.peers.values()) {
                    if (other == peer || !other.joined) continue;
                    for (Producer producer : other.producers.values()) consume(peer, other, producer);
                }
                return ok("peers", others);
            }
            case "produce": {
                Object appData = data.get("appData");
                Producer producer = new Producer(UUID.randomUUID().toString(), String.valueOf(data.get("kind")),
                        appData instanceof Map ? (Map<String, Object>) appData : map());
                peer.producers.put(producer.id, producer);
                for (Peer other : room.peers.values()) {
                    if (other != peer && other.joined) consume(other, peer, producer);
                }
                return ok("id", producer.id);
            }
            case "closeProducer": {
                Producer producer = peer.producers.remove(String.valueOf(data.get("producerId")));
                if (producer == null) return error(404, "No such producer");
                closeConsumersOf(room, producer);
                return ok();
            }
            case "pauseProducer":
            case "resumeProducer": {
                Producer producer = peer.producers.get(String.valueOf(data.get("producerId")));
                if (producer == null) return error(404, "No such producer");
                producer.paused = method.equals("pauseProducer");
                notifyConsumersOf(room, producer, producer.paused ? "consumerPaused" : "consumerResumed");
                return ok();
            }
            case "pauseConsumer":
            case "resumeConsumer":
                return peer.consumers.containsKey(String.valueOf(data.get("consumerId")))
                        ? ok() : error(404, "No such consumer");
            case "changeMode":
                peer.mode = String.valueOf(data.get("mode"));
                for (Peer other : room.peers.values()) {
                    if (other != peer && other.joined) {
                        other.client.sendEvent("notification", map("method", "peerModeChanged",
                                "peerId", peer.id, "mode", peer.mode));
                    }
                }
                return ok();
            case "requestEntry":
                return ok("decision", "allowed");
            case "pubsubSubscribe": {
                String topic = String.valueOf(data.get("topic"));
                if (!peer.topics.contains(topic)) peer.topics.add(topic);
                List<Map<String, Object>> stored = room.persisted.get(topic);
                return ok("messages", stored == null ? new ArrayList<>() : new ArrayList<>(stored));
            }
            case "pubsubUnsubscribe":
                peer.topics.remove(String.valueOf(data.get("topic")));
                return ok();
            case "pubsubPublish": {
                String topic = String.valueOf(data.get("topic"));
                Map<String, Object> message = map("id", UUID.randomUUID().toString(), "topic", topic,
                        "message", data.get("message"), "senderId", peer.id, "senderName", peer.displayName,
                        "timestamp", Instant.now().toString(), "payload", data.get("payload"));
                Object options = data.get("options");
                if (options instanceof Map && Boolean.TRUE.equals(((Map<String, Object>) options).get("persist"))) {
                    room.persisted.computeIfAbsent(topic, t -> new ArrayList<>()).add(message);
                }
                for (Peer other : room.peers.values()) {
                    if (other.joined && other.topics.contains(topic)) {
                        other.client.sendEvent("notification", with(message, "method", "pubsubMessage"));
                    }
                }
                return ok();
            }
            case "definePeerLeftReason": {
                Object reason = data.get("reason");
                peer.leftReason = reason instanceof Map ? (Map<String, Object>) reason : map("code", data.get("code"));
                return ok();
            }
            case "leave":
                removePeer(room, peer);
                return ok();
            case "closeRoom":
                for (Peer other : new ArrayList<>(room.peers.values())) {
                    if (other != peer) {
                        other.leftReason = map("code", 1006);
                        other.client.sendEvent("close", map("reason", map("code", 1006)));
                    }
                }
                // A closed room is gone: a later join under its id starts an empty one.
                rooms.values().remove(room);
                return ok();
            default:
                return error(404, "Unknown method " + method);
        }
    }

    /** Asks the consuming peer to create a consumer for the producer (the "newConsumer" request). */
    private void consume(Peer consumerPeer, Peer producerPeer, Producer producer) {
        String consumerId = UUID.randomUUID().toString();
        consumerPeer.consumers.put(consumerId, producer.id);
        Map<String, Object> request = map("peerId", producerPeer.id, "producerId", producer.id, "id", consumerId,
                "kind", producer.kind, "rtpParameters", map("codecs", new ArrayList<>(), "encodings", new ArrayList<>()),
                "type", "simple", "appData", producer.appData, "producerPaused", producer.paused,
                "transportId", consumerPeer.recvTransportId);
        consumerPeer.client.sendEvent("newConsumer", new AckCallback<Object>(Object.class) {
            @Override
            public void onSuccess(Object result) {
            }
        }, request);
    }

    private void closeConsumersOf(Room room, Producer producer) {
        notifyConsumersOf(room, producer, "consumerClosed");
        for (Peer other : room.peers.values()) other.consumers.values().remove(producer.id);
    }

    private void notifyConsumersOf(Room room, Producer producer, String method) {
        for (Peer other : room.peers.values()) {
            for (Map.Entry<String, String> entry : other.consumers.entrySet()) {
                if (entry.getValue().equals(producer.id)) {
                    other.client.sendEvent("notification", map("method", method, "consumerId", entry.getKey()));
                }
            }
        }
    }

    private void removePeer(Room room, Peer peer) {
        room.peers.remove(peer.id);
        for (Producer producer : peer.producers.values()) closeConsumersOf(room, producer);
        if (peer.joined) {
            Map<String, Object> reason = peer.leftReason != null ? peer.leftReason : map("code", 1101);
            for (Peer other : room.peers.values()) {
                if (other.joined) {
                    other.client.sendEvent("notification", map("method", "peerClosed", "peerId", peer.id,
                            "reason", reason));
                }
            }
        }
        peer.joined = false;
    }

    private static Map<String, Object> peerInfo(Peer peer) {
        return map("id", peer.id, "displayName", peer.displayName, "mode", peer.mode,
                "device", map("flag", "android", "name", "Android", "version", ""));
    }

    private static String shortId() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    private static Map<String, Object> ok(Object... keyValues) {
        return with(map(keyValues), "status", "ok");
    }

    private static Map<String, Object> error(int code, String message) {
        return map("status", "error", "errorCode", code, "message", message);
    }

    private static Map<String, Object> with(Map<String, Object> base, String key, Object value) {
        Map<String, Object> copy = new LinkedHashMap<>(base);
        copy.put(key, value);
        return copy;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        return map;
    }
}
