package app.meeting2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.callback.Acknowledgement;
import json.JsonObject;
import app.media.MediaSpan;
import app.meeting.CodecParams;
import app.meeting.CustomTrackWrapper;
import app.meeting.SessionRegistry;
import app.socket.SocketClient;
import app.socket.SocketManager;
import app.telemetry.EventCategory;
import app.telemetry.LogCategory;
import app.telemetry.SpanScope;
import app.telemetry.TelemetryContext;
import app.telemetry.TelemetryHub;

import io.github.crow_misia.zendanex.Device;
import io.github.crow_misia.zendanex.Producer;
import io.github.crow_misia.zendanex.RecvTransport;
import io.github.crow_misia.zendanex.SendTransport;
import io.github.crow_misia.zendanex.Transport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import live.videosdk.rtc.android.ScreenShareService;
import live.videosdk.rtc.android.lib.LeaveReason;

import org.json.JSONException;
import org.webrtc.AudioTrack;
import org.webrtc.VideoTrack;

/**
 * Meeting session that reacts to the signaling socket through socketListener and to send-side
 * media transport callbacks through sendTransportListener. Most socket callbacks only post work
 * onto the worker handler, so request, message and close handling runs there rather than on the
 * socket's thread.
 */
public class MeetingSession extends NotificationHandler {

    public final Context context;
    public final TransportConfig settings;
    public boolean autoCamOn;
    public String displayName;

    public volatile boolean joined;
    public final String meetingId;
    public final String peerId;

    public final Handler mainHandler;
    public final Handler mediaHandler;
    public final Handler eventHandler;

    public boolean leaving;

    /**
     * Static, so these values are shared by every MeetingSession instance rather than held per
     * session.
     */
    public static JsonObject joinData;
    public static boolean notifyFailed;

    public VideoTrack screenTrack;
    public boolean sendEnabled;
    public MediaSpan mediaSpan;
    public SpanScope entrySpan;
    public SpanScope meetingJoinSpan;
    public SpanScope transportSpan;
    public volatile SpanScope pendingSpan;
    public volatile SpanScope audioNegotiation;
    public volatile SpanScope shareSpan;
    public SpanScope audioSpan;
    public SpanScope recvTransportSpan;
    public String sessionId;
    public volatile SpanScope consumerTrace;
    public SpanScope peerInfo;
    public DeviceHelper deviceHelper;
    public volatile AtomicInteger requestCounter;
    public volatile SpanScope consumerSpan;
    public volatile String callIdData;
    public SocketClient pubSubClient;
    public Device device;
    public SendTransport sendTransport;
    public ConnectionState connectionState;
    public RecvTransport recvTransport;
    public AudioTrack audioTrack;
    public Producer audioProducer;
    public VideoTrack cameraTrack;
    public Producer videoProducer;
    public Producer screenProducer;
    public TelemetryContext telemetryContext;

    public jx.a_2 disposables = new jx.a_2();

    public final Map consumers2 = new ConcurrentHashMap<>();
    public final Map consumerEvents = new ConcurrentHashMap<>();
    public final Map consumerPeerIds = new ConcurrentHashMap<>();
    public final ArrayList iceServers = new ArrayList<>();
    public final Map requestParams = new HashMap<>();
    public JsonObject joinInfo = new JsonObject();
    public JsonObject producerStats = new JsonObject();
    public JsonObject extraInfo = new JsonObject();

    public boolean isReady = false;
    public String resumeCallId = null;
    public boolean audioSending = false;

    /**
     * Status listeners and connectionState are updated inline in the callback, while the heavier
     * handling is posted to the worker handler.
     */
    public final SocketManager.SocketListener socketListener = new SocketManager.SocketListener() {
        @Override
        public void onConnected() {
            // Reconnection: close the pending reconnection span
            if (MeetingSession.getIsReady(MeetingSession.this)) {
                SpanScope existingSpan = MeetingSession.getPeerInfo(MeetingSession.this);
                if (existingSpan != null) {
                    // The reconnection span is ended as successful and cleared before a new
                    // joining span is started, so the two spans never overlap.
                    TelemetryHub.endSpanWithMessage(existingSpan, true, "Reconnected successfully");
                    MeetingSession.setPeerInfo(MeetingSession.this, null);
                }

                // Start new joining span
                try {
                    SpanScope newJoiningSpan = TelemetryHub.startSpanInCategory("Joining the meeting", new HashMap<>(), null,
                            EventCategory.MEETING, LogCategory.TELEMETRY);
                    MeetingSession.setLocalPeer(MeetingSession.this, newJoiningSpan);
                    // meetingJoinSpan is read back from the local peer so both refer to the same
                    // joining span.
                    meetingJoinSpan = MeetingSession.getLocalPeer(MeetingSession.this);
                } catch (Exception ex) {
                    TelemetryHub.logComponent("VideoSDKTelemetry onOpen reconnection : " + ex.getMessage(), EventCategory.MEETING);
                }

                // The flag is reset so that a later connect without a RECONNECTING phase is not
                // treated as a reconnection.
                MeetingSession.setIsReady(MeetingSession.this, false);
            }

            String eventName = "Meeting State: " + ConnectionState.CONNECTED.name();

            TelemetryHub.emitSpanEvent(eventName, MeetingSession.getEventMap(MeetingSession.this, EventCategory.MEETING),
                    MeetingSession.getLocalPeer(MeetingSession.this), EventCategory.MEETING, LogCategory.TELEMETRY);
            requestEntry2();

            // Listeners see CONNECTED before connectionState is updated on the next statement.
            for (RoomListener listener : SessionRegistry.getListeners()) {
                listener.onStatus(ConnectionState.CONNECTED);
            }
            MeetingSession.setConnectionState(MeetingSession.this, ConnectionState.CONNECTED);
        }

        @Override
        public void onEvent(String message, final Acknowledgement ack) {
            // Every request is handled on the worker handler, and the ack is passed along for the
            // handler to answer.
            MeetingSession.getWorkerHandler(MeetingSession.this).post(() -> handleRequest(message, ack));
        }

        @Override
        public void onEventWithAck(Acknowledgement ack, String response) {
            // Reconnection failed: close the pending reconnection span
            SpanScope existingSpan = MeetingSession.getPeerInfo(MeetingSession.this);
            if (existingSpan != null) {
                TelemetryHub.endSpanWithMessage(existingSpan, false, "Reconnection failed \u2014 connection closed");
                MeetingSession.setPeerInfo(MeetingSession.this, null);
            }

            int code = LeaveReason.UNKNOWN.getCode();
            // With no response body, the session leaves with LeaveReason.UNKNOWN.
            if (response == null) {
                TelemetryHub.logInternal("onClose() | response is null, defaulting to UNKNOWN");
                if (MeetingSession.isDisposed(MeetingSession.this)) return;
                MeetingSession.getWorkerHandler(MeetingSession.this).post(() -> handleCloseWithReason(ack));
                return;
            }

            // The bare name WEBSOCKET_CONNECTION_ATTEMPTS_EXHAUSTED is not a JSON object. Parsing
            // it is expected to throw, and the catch then keeps the code set here.
            if (response.equals(LeaveReason.WEBSOCKET_CONNECTION_ATTEMPTS_EXHAUSTED.name())) {
                code = LeaveReason.WEBSOCKET_CONNECTION_ATTEMPTS_EXHAUSTED.getCode();
            }

            try {
                // For example, {"data":{"reason":{"code":N}}} gives LeaveReason.fromCode(N). If
                // "reason" has no "code", the result falls back to UNKNOWN.
                JsonObject jsonObject = new JsonObject(response);
                JsonObject dataJson = jsonObject.optJSONObject("data");

                if (dataJson != null) {
                    JsonObject reasonJson = dataJson.optJSONObject("reason");
                    if (reasonJson != null) {
                        code = reasonJson.optInt("code", LeaveReason.UNKNOWN.getCode());
                    } else {
                        TelemetryHub.logInternal("JSON response 'data' object missing 'reason' field.");
                    }
                } else {
                    TelemetryHub.logInternal("JSON response missing 'data' field.");
                }
            } catch (JSONException e) {
                TelemetryHub.logInternal("Failed to parse close reason JSON: " + e.getMessage());
            }

            // Disposal is checked here and again inside the posted handler, because the session
            // can be disposed between posting and running.
            if (MeetingSession.isDisposed(MeetingSession.this)) return;
            final LeaveReason leaveReason = LeaveReason.fromCode(code);
            MeetingSession.getWorkerHandler(MeetingSession.this).post(() -> handleCloseWithReason2(ack, leaveReason));
        }

        @Override
        public void onMessage(String message) {
            MeetingSession.getWorkerHandler(MeetingSession.this).post(() -> handleMessage(message));
        }

        @Override
        public void onError(String error) {
            TelemetryHub.logInternal("Socket error: " + error);
        }

        @Override
        public void requestStats(String callId, SocketManager.StatsCallback dce) {
            MeetingSession.getWorkerHandler(MeetingSession.this).post(() -> handleStatsData(callId, dce));
        }

        @Override
        public void onReconnecting() {
            MeetingSession.setConnectionState(MeetingSession.this, ConnectionState.RECONNECTING);

            for (RoomListener listener : SessionRegistry.getListeners()) {
                listener.onStatus(ConnectionState.RECONNECTING);
            }

            MeetingSession.getWorkerHandler(MeetingSession.this).post(() -> handleReconnecting());
        }

        @Override
        public void onDisconnect() {
            for (RoomListener listener : SessionRegistry.getListeners()) {
                listener.onStatus(ConnectionState.DISCONNECTED);
            }

            // Emit the WebSocket disconnection as a span event on the consumer trace
            MeetingSession.setConnectionState(MeetingSession.this, ConnectionState.DISCONNECTED);
            TelemetryHub.emitSpanEvent(
                    "Meeting State: " + ConnectionState.DISCONNECTED.name(),
                    null,
                    consumerTrace,
                    EventCategory.MEETING,
                    LogCategory.TELEMETRY
            );

            MeetingSession.getWorkerHandler(MeetingSession.this).post(this::handleDisconnected);
        }

        // Only a "statsData" message is answered. Any parse failure, such as a missing "method" or
        // "data", is passed to dce.onFailure.
        public final void handleStatsData(String stats, SocketManager.StatsCallback dce) {
            try {
                JsonObject statsResponse = new JsonObject(stats);
                if ("statsData".equals(statsResponse.getString("method"))) {
                    JsonObject data = statsResponse.getJSONObject("data");
                    String callID = data.getString("method");
                    MeetingSession.notifyProducer(MeetingSession.this, dce);
                }

            } catch (Exception e) {
                dce.onFailure(e);
            }
        }

        // The method name is first mapped to an index and then dispatched on that index. An
        // unknown method is answered on the ack with a 403 error. If the message is not JSON or
        // has no "method", the exception is only logged and the ack is not answered.
        public final void handleRequest(final String message, final Acknowledgement ack) {
            try {
                JsonObject req = new JsonObject(message);
                String method = req.getString("method");
                int methodType = -1;

                switch (method) {
                    case "newConsumer":
                        methodType = 0;
                        break;
                    case "pinStateChanged":
                        methodType = 1;
                        break;
                    case "enableMic":
                        methodType = 2;
                        break;
                    case "enableWebcam":
                        methodType = 3;
                        break;
                    case "disableMic":
                        methodType = 4;
                        break;
                    case "disableWebcam":
                        methodType = 5;
                        break;
                }

                switch (methodType) {

                    case 0:
                        JsonObject data = req.getJSONObject("data");
                        MeetingSession.notifyPeerEvent(MeetingSession.this, data, ack);
                        break;

                    case 1:
                        MeetingSession.notifyRoomEvent(MeetingSession.this, message, ack);
                        break;

                    case 2:
                        MeetingSession.notifyTrackAdded(MeetingSession.this, message, ack);
                        break;

                    case 3:
                        MeetingSession.notifyTrackRemoved(MeetingSession.this, message, ack);
                        break;

                    case 4:
                        // A failure to start the span is only logged, so disableMic3 still runs
                        // with a null span.
                        SpanScope disableMicSpan = null;
                        try {
                            disableMicSpan = TelemetryHub.startDebugSpan("WebSocket REQ: disableMic", null, EventCategory.MEDIA);
                        } catch (Exception ex) {
                            TelemetryHub.logInternal("VideoSDKTelemetry::onRequest() disableMic : " + ex.getMessage());
                        }

                        disableMic3(disableMicSpan, ack);

                        // The span is ended as completed whatever disableMic3 did, and errors
                        // while ending it are only logged.
                        if (disableMicSpan != null) {
                            try {
                                TelemetryHub.endSpanWithMessage(disableMicSpan, true, "DisableMic Request Completed");
                            } catch (Exception ex) {
                                TelemetryHub.logInternal("VideoSDKTelemetry::onRequest() disableMic : " + ex.getMessage());
                            }
                        }
                        break;

                    case 5:
                        // This follows the same pattern as disableMic: span failures never stop
                        // disableCam2 from running.
                        SpanScope disableCamSpan = null;
                        try {
                            Map<String, Object> traceOptions = new HashMap<>();
                            traceOptions.put("level", "ALL");

                            disableCamSpan = TelemetryHub.startDebugSpan("WebSocket REQ: disableWebcam", traceOptions, EventCategory.MEDIA);
                        } catch (Exception ex) {
                            TelemetryHub.logInternal("VideoSDKTelemetry::onRequest() disableWebcam : " + ex.getMessage());
                        }

                        disableCam2(disableCamSpan, ack);
                        if (disableCamSpan != null) {
                            try {
                                TelemetryHub.endSpanWithMessage(disableCamSpan, true, "DisableWebCam Request Completed");
                            } catch (Exception ex) {
                                TelemetryHub.logInternal("VideoSDKTelemetry::onRequest() disableWebCam : " + ex.getMessage());
                            }

                        }

                        break;

                    default:
                        TelemetryHub.logInternal("unknown webSocket method: " + method);
                        ack.call(errorResponse(403, "unknown webSocket method", method));
                        TelemetryHub.logInternal("unknown webSocket method: " + method);
                        break;
                }

            } catch (Exception err) {
                TelemetryHub.logComponent("Error processing remote request: " + err.getMessage(), EventCategory.INTERNAL);
            }
        }


        public final void handleMessage(String message) {
            try {
                handleNotification(message);
            } catch (Exception e) {
                TelemetryHub.logInternal("Error parsing socket message: " + e.getMessage());
            }
        }

        // Setting isReady to true marks the next onConnected as the end of a reconnection. The new
        // reconnection span is stored in peerInfo, which onConnected or the close callback later
        // ends.
        public final void handleReconnecting() {
            // Reconnection started: open a new reconnection span
            meetingJoinSpan = null;
            MeetingSession.setIsReady(MeetingSession.this, true);

            String eventName = "Meeting State: " + ConnectionState.RECONNECTING.name();
            TelemetryHub.emitSpanEvent(eventName, null, null, EventCategory.MEETING, LogCategory.TELEMETRY);

            SpanScope reconnectionSpan = TelemetryHub.startSpanInCategory("Reconnecting to the meeting", null, null,
                    EventCategory.MEETING, LogCategory.TELEMETRY);
            MeetingSession.setPeerInfo(MeetingSession.this, reconnectionSpan);

            room.logEvent("error", "WebSocket connection RECONNECTING");

            // Release audio resources
            if (MeetingSession.getLocalTracks(MeetingSession.this) != null) {
                if (MeetingSession.getLocalTracks(MeetingSession.this).containsKey("micTrack")) {
                    if (MeetingSession.getLocalTracks(MeetingSession.this).get("micTrack") != null) {
                        ((CustomTrackWrapper) MeetingSession.getLocalTracks(MeetingSession.this).get("micTrack")).getMediaTrack().release();
                    }
                    MeetingSession.getLocalTracks(MeetingSession.this).remove("micTrack");
                }
                if (MeetingSession.getLocalTracks(MeetingSession.this).containsKey("mic")) {
                    if (MeetingSession.getLocalTracks(MeetingSession.this).get("mic") != null) {
                        ((CustomTrackWrapper) MeetingSession.getLocalTracks(MeetingSession.this).get("mic")).getMediaTrack().release();
                    }
                    MeetingSession.getLocalTracks(MeetingSession.this).remove("mic");
                }
            }

            if (MeetingSession.getAudioProducer(MeetingSession.this) != null) {
                // The device audio is stopped before the track field is cleared.
                if (MeetingSession.getAudioTrack(MeetingSession.this) != null) {
                    MeetingSession.getDeviceHelper(MeetingSession.this).stopAudio();
                    MeetingSession.setAudioTrack(MeetingSession.this, null);
                }
                if (MeetingSession.getAudioProducer(MeetingSession.this).o()) {
                    MeetingSession.getAudioProducer(MeetingSession.this).u();
                }
                MeetingSession.getAudioProducer(MeetingSession.this).j();
                // The value from m() is read both for the room and for the listeners while the
                // producer field is still set. Clearing the field first would make these calls
                // fail.
                room.trackProducer(MeetingSession.getAudioProducer(MeetingSession.this).m());
                // Notify listeners without a span during reconnection
                for (RoomListener listener : SessionRegistry.getListeners()) {
                    // Listeners get a null span because no trace is open for them during
                    // reconnection.
                    listener.onConsumerCreated(MeetingSession.getAudioProducer(MeetingSession.this).m(), null);
                }
                MeetingSession.setAudioProducer(MeetingSession.this, null);
            }

            // Release video resources
            if (MeetingSession.getLocalTracks(MeetingSession.this) != null) {
                if (MeetingSession.getLocalTracks(MeetingSession.this).containsKey("videoTrack")) {
                    if (MeetingSession.getLocalTracks(MeetingSession.this).get("videoTrack") != null) {
                        ((CustomTrackWrapper) MeetingSession.getLocalTracks(MeetingSession.this).get("videoTrack")).getMediaTrack().releaseVideo();
                    }
                    MeetingSession.getLocalTracks(MeetingSession.this).remove("videoTrack");
                }
                if (MeetingSession.getLocalTracks(MeetingSession.this).containsKey("video")) {
                    if (MeetingSession.getLocalTracks(MeetingSession.this).get("video") != null) {
                        ((CustomTrackWrapper) MeetingSession.getLocalTracks(MeetingSession.this).get("video")).getMediaTrack().releaseVideo();
                    }
                    MeetingSession.getLocalTracks(MeetingSession.this).remove("video");
                }
            }

            if (MeetingSession.getVideoProducer(MeetingSession.this) != null) {
                if (MeetingSession.getCameraTrack(MeetingSession.this) != null) {
                    MeetingSession.getDeviceHelper(MeetingSession.this).stopVideo();
                    MeetingSession.setCameraTrack(MeetingSession.this, null);
                }
                MeetingSession.getVideoProducer(MeetingSession.this).j();
                room.trackProducer(MeetingSession.getVideoProducer(MeetingSession.this).m());
                // Notify listeners without a span during reconnection
                for (RoomListener listener : SessionRegistry.getListeners()) {
                    listener.onConsumerCreated(MeetingSession.getVideoProducer(MeetingSession.this).m(), null);
                }
                // Sending is switched off together with dropping the video producer.
                MeetingSession.setSendEnabled(MeetingSession.this, false);
                MeetingSession.setVideoProducer(MeetingSession.this, null);
            }

            // Stop screen share if any
            if (MeetingSession.getScreenProducer(MeetingSession.this) != null) {
                if (MeetingSession.getScreenTrack(MeetingSession.this) != null) {
                    MeetingSession.getDeviceHelper(MeetingSession.this).stopScreen();
                    MeetingSession.setScreenTrack(MeetingSession.this, null);
                }
                MeetingSession.getScreenProducer(MeetingSession.this).j();
                room.trackProducer(MeetingSession.getScreenProducer(MeetingSession.this).m());
                // Notify listeners without a span during reconnection
                for (RoomListener listener : SessionRegistry.getListeners()) {
                    listener.onConsumerCreated(MeetingSession.getScreenProducer(MeetingSession.this).m(), null);
                }
                MeetingSession.setScreenProducer(MeetingSession.this, null);
                // Stopping the screen share service can fail, and that failure is only logged so
                // the rest of the cleanup still runs.
                try {
                    Intent screenShare = new Intent(MeetingSession.getAppContext(MeetingSession.this), ScreenShareService.class);
                    MeetingSession.getAppContext(MeetingSession.this).stopService(screenShare);
                } catch (Exception e) {
                    TelemetryHub.logInternal("Error in ScreenShareService: " + e.getMessage());
                }
            }

            // Pending telemetry is flushed before the session span is cleared, and only when there
            // is something to send.
            if (SessionRegistry.getTelemetryLogger() != null && !SessionRegistry.getTelemetryLogger().getPendingEvents().isEmpty()) {
                SessionRegistry.getTelemetryLogger().flush();
            }

            MeetingSession.setSessionSpan(MeetingSession.this, null);
        }

        public final void handleDisconnected() {
            // Add disconnect event to room
            room.logEvent("error", "WebSocket disconnected");
            room.setConnectionState(ConnectionState.DISCONNECTED);

            MeetingSession.setSessionSpan(MeetingSession.this, null);
        }

        // The close handlers check disposal again, because leave must not run on a session already
        // disposed after the post.
        public final void handleCloseWithReason(final Acknowledgement ack) {
            if (!MeetingSession.isDisposed(MeetingSession.this)) {
                leave(ack, LeaveReason.UNKNOWN);
            }
        }

        public final void handleCloseWithReason2(final Acknowledgement ack, LeaveReason leaveReason) {
            if (MeetingSession.isDisposed(MeetingSession.this)) return;
            leave(ack, leaveReason);
        }
    };

    public SendTransport.Listener sendTransportListener = new SendTransport.Listener() {
        public String tag = "RoomClient_SendTrans";

        @Override
        public void onConnect(Transport transport, String dtlsParameters) {
            // Once the session is disposed, transport connect requests are ignored.
            if (MeetingSession.isDisposed(MeetingSession.this)) return;

            TelemetryHub.logInternal("_send , onConnect()");
            String connectionMessage = "Establishing connection: ICE+DTLS";
            TelemetryHub.emitSpanEvent(connectionMessage, null, audioSpan, EventCategory.TRANSPORT, LogCategory.DEBUG);

            // The connectWebRtcTransport request carries the transport id and the parsed DTLS
            // parameters. Its outcome is only logged here.
            MeetingSession.getEventBus(MeetingSession.this).b(
                    MeetingSession.getPubSubClient(MeetingSession.this).emitObservable("connectWebRtcTransport", s -> {
                        fillConnectParams(transport, dtlsParameters, s);
                    }).subscribe(
                            r -> logConnectResult((String) r),
                            error -> logConnectError((Throwable) error)
                    )
            );
        }

        private void fillConnectParams(Transport transport, String dtlsParameters, JsonObject s) {
            JsonUtils.putSafely(s, "transportId", transport.e());
            JsonUtils.putSafely(s, "dtlsParameters", JsonUtils.parseSafely(dtlsParameters));
        }

        private void logConnectResult(String res) {
            TelemetryHub.logInternal("connectWebRtcTransport res: " + res);
        }

        private void logConnectError(Throwable error) {
            TelemetryHub.logInternal("connectWebRtcTransport res: " + error.getMessage());

        }

        @Override
        public void onConnectionStateChange(Transport transport, String connectionState) {
            TelemetryHub.logInternal("onConnectionStateChange: " + connectionState);
            // Transport states are recorded only while audioSpan is open. "failed" and
            // "disconnected" are logged at WARN level. "connected" ends the span as successful,
            // and "failed" or "closed" end it as failed. For example, "disconnected" followed by
            // "connected" gives one WARN event and then a successful end. Once audioSpan is
            // cleared, later states are not recorded.
            if (audioSpan != null) {
                String normalizedState = connectionState;
                LogCategory logCategory = (normalizedState.equalsIgnoreCase("failed") || normalizedState.equalsIgnoreCase("disconnected"))
                        ? LogCategory.WARN : LogCategory.DEBUG;
                String stateMessage = "Send Media Transport State: " + normalizedState.toUpperCase();

                TelemetryHub.emitSpanEvent(stateMessage, null, audioSpan, EventCategory.TRANSPORT, logCategory);

                if (normalizedState.equalsIgnoreCase("connected")) {
                    TelemetryHub.endSpanWithMessage(audioSpan, true, "Send Transport Connected");
                    audioSpan = null;
                } else if (normalizedState.equalsIgnoreCase("failed") || normalizedState.equalsIgnoreCase("closed")) {
                    TelemetryHub.endSpanWithMessage(audioSpan, false, "Send Transport " + normalizedState);
                    audioSpan = null;
                }
            }


        }

        @Override
        public String onProduce(Transport transport, String kind, String rtpParameters, String appData) {
            // A disposed session returns an empty producer id.
            if (MeetingSession.isDisposed(MeetingSession.this)) return "";
            TelemetryHub.logComponent("onProduce(),", EventCategory.TRANSPORT);
            if (kind.equals("audio")) {
                try {
                    // Only for audio, and only when a "mic" track exists, the first codec's
                    // "ptime" is set from the packet time configured for that mic's id. For
                    // example, a "packetTime" of 20 gives codecs[0].parameters.ptime = 20. Any
                    // exception leaves rtpParameters as received.
                    JsonObject rtpParametersObj = JsonUtils.parseSafely(rtpParameters);

                    // Apply the mic's configured packet time to the first codec
                    JsonObject rtpParameterCodecParameters = rtpParametersObj.getJSONArray("codecs").getObject(0).getJSONObject("parameters");
                    if (MeetingSession.getLocalTracks(MeetingSession.this) != null
                            && MeetingSession.getLocalTracks(MeetingSession.this).get("mic") != null) {
                        String micId = ((CustomTrackWrapper) MeetingSession.getLocalTracks(MeetingSession.this).get("mic")).getId();
                        JsonObject micTimes = CodecParams.getPacketTimes().getJSONObject(micId);
                        rtpParameterCodecParameters.put("ptime", micTimes.get("packetTime"));
                        rtpParameters = rtpParametersObj.toString();
                    }
                } catch (Exception error) {
                }
            }

            // A negotiation span is started only when a parent span is open for that kind. Kinds
            // other than audio and video get no span.
            SpanScope produceSpan = null;

            if (kind.equals("video") && pendingSpan != null) {
                produceSpan = TelemetryHub.startSpanInCategory("Negotiating Video Stream", null, pendingSpan, EventCategory.TRANSPORT, LogCategory.DEBUG);
            } else if (kind.equals("audio") && audioNegotiation != null) {
                produceSpan = TelemetryHub.startSpanInCategory("Negotiating Audio Stream", null, audioNegotiation, EventCategory.TRANSPORT, LogCategory.DEBUG);
            }

            // rtpParameters may be reassigned above, so the lambda needs an effectively final
            // copy.
            String finalRtpParameters = rtpParameters;
            String producerId = MeetingSession.resolveTrackId(MeetingSession.this, t -> {
                fillProduceParams(transport, kind, finalRtpParameters, appData, t);
            });

            if (produceSpan != null) {
                // Negotiation counts as successful only when the returned producer id is non-null
                // and non-empty.
                String status = (producerId != null && !producerId.isEmpty()) ? "Negotiation Successful" : "Negotiation Failed";
                boolean success = producerId != null && !producerId.isEmpty();
                TelemetryHub.endSpanWithMessage(produceSpan, success, status);
            }

            TelemetryHub.logComponent("producerId: " + producerId, EventCategory.TRANSPORT);

            return producerId;
        }

        private void fillProduceParams(Transport transport, String kind, String rtpParameters, String appData, JsonObject t) {
            JsonUtils.putSafely(t, "transportId", transport.e());
            JsonUtils.putSafely(t, "kind", kind);
            JsonUtils.putSafely(t, "rtpParameters", JsonUtils.parseSafely(rtpParameters));
            JsonUtils.putSafely(t, "appData", JsonUtils.parseSafely(appData));
        }

        @Override
        public String onProduceData(Transport transport, String sctpStreamParameters, String label, String protocol, String appData) {
            // Data producers get no id, because this always returns null.
            return null;
        }

    };

}
