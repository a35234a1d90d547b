package app.meeting2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import app.camera.CameraFacing;
import app.camera.VideoDevice;
import app.camera.VideoDeviceImpl;
import app.zendanex.ClientInfo;
import json.JsonArray;
import json.JsonObject;
import app.meeting.CustomAudioTrackWrapper;
import app.meeting.SessionRegistry;
import app.meeting.VideoSdk;
import app.pubsub.TopicListener;
import app.socket.SocketClient;
import app.telemetry.EventCategory;
import app.telemetry.LogCategory;
import app.telemetry.SpanScope;
import app.telemetry.TelemetryHub;
import app.telemetry.TelemetryLogger;
import app.tracing.SpanHandle;

import io.github.crow_misia.zendanex.Consumer;
import io.github.crow_misia.zendanex.Device;
import io.github.crow_misia.zendanex.Producer;
import io.github.crow_misia.zendanex.RecvTransport;
import io.github.crow_misia.zendanex.SendTransport;
import io.github.crow_misia.zendanex.Transport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.webrtc.AudioTrack;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoTrack;

/**
 * Drives one peer's session in a meeting: join, per-direction transports, local producers, remote
 * consumers, mode changes and pub-sub, each wrapped in telemetry spans. canSend and canReceive
 * decide which transports are created at join, and changeMode rewrites them.
 */
public class MeetingSession extends NotificationHandler {

    public VideoTrack localVideoTrack;
    public boolean connected;
    public SpanHandle mediaSpan;
    public SpanScope joinSpan;
    public SpanScope meetingSpan;
    /**
     * volatile so a write on one thread is visible to readers on others without locking.
     */
    public volatile SpanScope pendingSpan;
    public SpanScope modeSpan;
    public String sessionId;
    public SpanScope audioSpan;
    public MediaFactory deviceHelper;
    /**
     * volatile for cross-thread visibility; changeMode sets it before posting the mode switch.
     */
    public volatile String pendingMode;
    public SocketClient socket;
    public Device device;
    public SendTransport sendTransport;
    public RecvTransport recvTransport;
    public AudioTrack audioTrack;
    public Producer audioProducer;
    public VideoTrack videoTrack;
    public Producer videoProducer;
    public TelemetryLogger telemetry;
    public final Map participantSpans = new ConcurrentHashMap<>();
    public final Map consumerEvents = new ConcurrentHashMap<>();
    public final Map consumerPeerIds = new ConcurrentHashMap<>();
    public String closeReason = null;
    public final Context context;
    public final MediaSettings settings;
    public boolean audioRequested;
    public boolean autoCamOn;
    public String displayName;
    public volatile boolean joined;
    public final String logTag;
    public final String meetingId;
    public final String peerId;
    public String mode;
    public final Handler mainHandler;
    public final Handler eventHandler;
    public JsonObject pendingPayload;
    public final PeerConnectionFactory connectionFactory;
    /**
     * Local tracks by key. Values are read as CustomAudioTrackWrapper.
     */
    public final Map tracks;
    public boolean canSend;
    public boolean canReceive;

    /**
     * Each transport is compared on its own, so the ICE parameters go to whichever one has e()
     * equal to transportId. Both transports must be non-null: a null one throws before the other
     * is checked. The failure is then only logged and recorded on the span. When socket is null,
     * neither transport is touched.
     */
    public void restartIce(String iceParameters, String transportId, SpanScope parentSpan) {
        try {
            if (Objects.equals(transportId, sendTransport.e()) && socket != null) {
                sendTransport.g(iceParameters);
                socket.request("iceRestarted", payload -> putSendTransportId(payload));
            }
            if (Objects.equals(transportId, recvTransport.e()) && socket != null) {
                recvTransport.g(iceParameters);
                socket.request("iceRestarted", payload -> putRecvTransportId(payload));
            }
            if (parentSpan != null) {
                TelemetryHub.endSpanWithMessage(parentSpan, true, "iceRestarted");
            }
        } catch (Exception restartError) {
            TelemetryHub.logInternal("Error in restartIce(): " + restartError.getMessage());
            if (parentSpan != null) {
                TelemetryHub.endSpanWithMessage(
                        parentSpan,
                        false,
                        "Error in restartICE() \n " + restartError.getMessage()
                );
            }
        }
    }

    public final void initVideoSource() {
        deviceHelper = MediaFactory.getInstance();
    }

    /**
     * Reads the process-wide SessionRegistry flag, not state of this instance.
     */
    public final boolean isSessionActive() {
        return SessionRegistry.sdkReady;
    }

    /**
     * Drops the consumer from activeConsumers first. The span is opened and closed at once, only
     * to record the close with reason "transport_closed".
     */
    public final void onConsumerTransportClosed(String remotePeerId, SpanScope parentSpan, Consumer consumer) {
        activeConsumers.remove(consumer.p());
        Map closeData = new HashMap<>();
        closeData.put("consumerId", consumer.p());
        closeData.put("kind", consumer.q());
        closeData.put("peerId", remotePeerId);
        closeData.put("reason", "transport_closed");
        String title = "Closing Participant's " + consumer.q() + " Stream";
        EventCategory category = EventCategory.MEDIA;
        SpanScope span = TelemetryHub.startDebugSpanWithObject(title, closeData, parentSpan, category);
        TelemetryHub.emitSpanEvent("Transport closed", closeData, span, category, LogCategory.TELEMETRY);
        TelemetryHub.endSpanWithMessage(span, true, "Transport closed");
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The client id is read on the calling thread, so a missing ClientInfo throws here rather than
     * on mainHandler.
     */
    public void join() {
        TelemetryHub.logInternal("join() " + logTag);
        String clientId = ((ClientInfo) SessionRegistry.session.getClientInfo().getValue()).getId();
        this.mainHandler.post(() -> joinMeeting(clientId));
    }

    /**
     * Checks run in this order: null, then o(), then r(). Each of them ends the span as failed and
     * returns.
     */
    public final void pauseConsumer(Consumer consumer) {
        SpanScope span = TelemetryHub.startSpanInCategory("Requesting to Pause Stream", null, null, EventCategory.MEDIA, LogCategory.TELEMETRY);

        if (consumer == null) {
            if (span == null) {
                return;
            }
            try {
                TelemetryHub.endSpanWithMessage(span, false, "Request of Pause Stream Failed \n Stream is null");
                return;
            } catch (Exception ignored) {
                // ending the span failed; fall through to the checks below
            }
        }
        try {
            if (consumer.o()) {
                if (span == null) {
                    return;
                }
                try {
                    TelemetryHub.endSpanWithMessage(span, false, "Request of Pause Stream \n Stream is closed");
                    return;
                } catch (Exception ignored) {
                    // ending the span failed; continue
                }
            }
            if (consumer.r()) {
                if (span == null) {
                    return;
                }
                try {
                    TelemetryHub.endSpanWithMessage(span, false, "Request of Pause Stream \n Stream is already paused");
                    return;
                } catch (Exception ignored) {
                    // ending the span failed; continue
                }
            }
            SocketClient socket = this.socket;
            if (socket != null) {
                try {
                    // The server request goes first. If it throws, the consumer is not paused
                    // locally and no event is emitted; the failure is only logged.
                    socket.request("pauseConsumer", payload -> putPauseConsumerParams(consumer, payload));
                    consumer.v();

                    eventEmitter.onConsumerPaused(consumer.p(), "local");

                    if (span != null) {
                        TelemetryHub.endSpanWithMessage(span, true, "Pause Stream Request Sent Successfully");
                    }
                } catch (Exception consumerError) {
                    TelemetryHub.logInternal("pauseConsumer() | socket request failed: " + consumerError.getMessage());
                }
            } else {
                // Without a socket every registered listener receives error 3001.
                JsonObject err = ErrorCodes.getError(3001);
                for (RoomListener listener : (List<RoomListener>) SessionRegistry.getListeners()) {
                    listener.onError(err);
                }
                if (span != null) {
                    TelemetryHub.endSpanWithMessage(span, false, err.optString("message"));
                }
            }
        } catch (Exception e) {
            eventEmitter.emit("error", "Error pausing Consumer: " + e.getMessage());
            if (span != null) {
                TelemetryHub.endSpanWithMessage(span, false, "Request of pause Stream Failed \n Exception" + e.getMessage());
            }
        }
    }

    /**
     * Order matters: the device is loaded with the router's capabilities before its own
     * capabilities are read and before any transport is created. Those capabilities are captured
     * into the join request. Peers are announced before sdkReady is set and before
     * onMeetingJoined. Any exception skips everything after it, emits an error, records it on
     * meetingSpan and posts onJoinRoomFailed, leaving sdkReady untouched.
     */
    public final void joinRoomImpl() {
        TelemetryHub.logInternal("joinImpl()");
        try {
            device = new Device(connectionFactory);

            // device load
            Map deviceMap = new HashMap<>();
            deviceMap.put("device", settings.getOptions().getDeviceName());

            // routerRtpCapability
            if (mediaSpan != null && joinSpan != null) {
                SpanScope deviceSpan = TelemetryHub.startDebugSpanWithObject("Loading device capabilities", deviceMap, joinSpan, EventCategory.TRANSPORT);
                try {
                    String routerRtpCapabilities = buildRtpCapabilities(
                            socket.request("getRouterRtpCapabilities", request -> prepareTracedCapabilitiesRequest(request)));
                    device.p(routerRtpCapabilities);
                    TelemetryHub.endSpanWithMessage(deviceSpan, true, "Router Capabilities Loaded" + routerRtpCapabilities);
                } catch (Exception capabilitiesError) {
                    TelemetryHub.endSpanWithMessage(deviceSpan, false, capabilitiesError.getMessage());
                    throw new RuntimeException(capabilitiesError);
                }
            } else {
                String routerRtpCapabilities = buildRtpCapabilities(
                        socket.request("getRouterRtpCapabilities", request -> prepareCapabilitiesRequest(request)));
                device.p(routerRtpCapabilities);
            }

            String rtpCapabilities = device.o();

            if (canSend) {
                createSendTransport(joinSpan);
            }
            if (canReceive) {
                createRecvTransport(joinSpan);
            }

            JsonObject deviceInfo = getDeviceInfoObject();
            String joinResponse = socket.request("join", payload -> buildJoinRequest(rtpCapabilities, deviceInfo, payload));
            eventEmitter.showMessage("You are in the room!", 3000);

            // A response without "peers" announces no participants. A peer without a display name
            // is reported as "Unknown".
            JsonArray peers = JsonUtils.parseSafely(joinResponse).optJSONArray("peers");
            if (peers != null) {
                for (int i = 0; i < peers.size(); i++) {
                    JsonObject peer = peers.objectAt(i);
                    String remotePeerId = peer.optString("id");
                    String remoteDisplayName = peer.optString("displayName", "Unknown");
                    Map participantData = new HashMap<>();
                    participantData.put("peerId", remotePeerId);
                    participantData.put("displayName", remoteDisplayName);
                    SpanScope participantSpan = TelemetryHub.startSpanInCategory(
                            "Participant '" + remoteDisplayName + "' joined the room",
                            participantData,
                            null, EventCategory.PARTICIPANT, LogCategory.TELEMETRY);

                    // ConcurrentHashMap rejects null keys and values, so a null span or id here
                    // throws and ends the whole join in the outer catch.
                    participantSpans.put(remotePeerId, participantSpan);
                    TelemetryHub.emitSpanEvent(
                            "Emitting PARTICIPANT_JOINED Event",
                            null,
                            participantSpan, EventCategory.PARTICIPANT, LogCategory.TELEMETRY
                    );

                    eventEmitter.addParticipant(remotePeerId, peer);

                    for (RoomListener listener : (List<RoomListener>) SessionRegistry.getListeners()) {
                        listener.onParticipantJoined(remotePeerId, peer, participantSpan);
                    }

                    TelemetryHub.endSpanWithMessage(participantSpan, true, "Participant setup complete");
                }
            }

            if (canSend) {
                boolean allowedAudio = device.e("audio");
                boolean allowedVideo = device.e("video");

                eventEmitter.setMediaAvailability(allowedAudio, allowedVideo);

                if (audioRequested) {
                    eventHandler.post(this::enableMicAfterJoin);
                } else {
                    // Release the prepared mic track when audio was not requested
                    try {
                        if (tracks.containsKey("mic")) {
                            if (tracks.get("mic") != null) {
                                ((CustomAudioTrackWrapper) tracks.get("mic")).getMediaFactory().releaseAudio();
                                ((CustomAudioTrackWrapper) tracks.get("mic")).getTrack().dispose();
                            }
                            tracks.remove("mic");
                        }
                    } catch (Exception audioErr) {
                        TelemetryHub.logInternal("Error in joinRoom(): " + audioErr.getMessage());
                    }
                }

                if (autoCamOn) {
                    eventHandler.post(this::enableCamAfterJoin);
                } else {
                    // Release the prepared camera track when the camera is not turned on at join
                    try {
                        if (tracks.containsKey("video")) {
                            if (tracks.get("video") != null) {
                                ((CustomAudioTrackWrapper) tracks.get("video")).getMediaFactory().releaseVideo();
                                ((CustomAudioTrackWrapper) tracks.get("video")).getTrack().dispose();
                            }
                            tracks.remove("video");
                        }
                    } catch (Exception videoErr) {
                        TelemetryHub.logInternal("Error in joinRoom(): " + videoErr.getMessage());
                    }
                }
            }

            // Process-wide flag read by isSessionActive. It becomes true only after a join
            // completes up to this point, and switchCamera and changeMode refuse to run without
            // it.
            SessionRegistry.sdkReady = true;

            for (RoomListener listener : (List<RoomListener>) SessionRegistry.getListeners()) {
                listener.onMeetingJoined();
            }

            updateMode(mode);

            try {
                // A failure while announcing the join is only logged; the join is still treated as
                // done.
                TelemetryHub.emitSpanEvent(
                        "Emitting MEETING_JOINED Event",
                        null,
                        joinSpan, EventCategory.MEETING, LogCategory.TELEMETRY
                );
                eventHandler.post(this::postMeetingJoined);
            } catch (Exception emitException) {
                TelemetryHub.logInternal("VideoSDKTelemetry joinImpl() : " + emitException.getMessage());
            }

        } catch (Exception e) {
            // TextUtils.isEmpty covers both a null and an empty message, and either gives the
            // generic text.
            String description = TextUtils.isEmpty(e.getMessage()) ? "Could not join the room, internal error" : "Could not join the room: " + e.getMessage();
            eventEmitter.emit("error", description);

            Map joinError = new HashMap<>();
            joinError.put("exception", e.getClass().getSimpleName());
            joinError.put("component", EventCategory.MEETING.name());

            SpanScope currentMeetingSpan = meetingSpan;
            if (currentMeetingSpan != null) {
                TelemetryHub.recordSpanError(currentMeetingSpan, description, joinError);
            }

            eventHandler.post(this::onJoinRoomFailed);
        }
    }

    /**
     * With no matching camera nothing is switched.
     */
    public final void applyCamera(VideoDeviceImpl camera, MediaFactory mediaFactory, SpanScope span) {
        if (camera != null) {
            mediaFactory.switchCamera(new CameraSwitchListener(this, camera, span), camera.getId());
        }
    }

    /**
     * Publish failures are only logged and are not reported to listeners.
     */
    public final void publishPubSub(String topic, String message, JsonObject options, JsonObject payload) {
        try {
            TelemetryHub.logInternal("PubSub Publish { topic: " + topic + " }");
            socket.request("pubsubPublish", request -> addPublishFields(topic, message, options, payload, request));
        } catch (Exception e) {
            TelemetryHub.logComponent("PubSub Publish failed: " + e.getMessage(), EventCategory.MEETING);
        }
    }

    public final void finishSendRecvChange(String requestedMode, SpanScope span) {
        applyModeChange(requestedMode, span);
        notifyModeChanged(span, requestedMode);
    }

    /**
     * The mode is applied and announced only when both the preferUdp and simulcast settings are
     * off. Otherwise this method ends after loading capabilities.
     */
    public final void switchToSendRecv(SpanScope span, String requestedMode) {
        try {
            loadRouterCapabilities(span, false);
            if (!settings.isPreferUdp() && !settings.isSimulcast()) {
                this.mainHandler.post(() -> finishSendRecvChange(requestedMode, span));
            }
        } catch (Exception e) {
            if (span != null) {
                TelemetryHub.endSpanWithMessage(span, false, "Change Mode Failed: " + e.getMessage());
            }
        }
    }

    public final void finishRecvOnlyChange(String requestedMode, SpanScope span) {
        applyModeChange(requestedMode, span);
        notifyModeChanged(span, requestedMode);
    }

    /**
     * The callback always receives a list, empty when the response has no messages. It is posted
     * to eventHandler. On failure an error is emitted and the callback is never called.
     */
    public final void subscribePubSub(String topic, TopicListener subscribeCallback) {
        try {
            JsonArray messages = JsonUtils.parseSafely(
                    socket.request("pubsubSubscribe", request -> putSubscribeTopic(topic, request))).optJSONArray("messages");
            List transformedMessages = new ArrayList<>();

            if (messages != null && messages.size() > 0) {
                for (int i = 0; i < messages.size(); i++) {
                    transformedMessages.add(PubSubMessage.fromJson(messages.objectAt(i)));
                }
            }

            eventHandler.post(() -> invokeCallback(subscribeCallback, transformedMessages));

        } catch (Exception e) {
            eventEmitter.emit("error", "Error in pubsubSubscribe: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Loads capabilities with true where switchToSendRecv passes false. Finishing follows the same
     * preferUdp/simulcast rule.
     */
    public final void switchToRecvOnly(SpanScope span, String requestedMode) {
        try {
            loadRouterCapabilities(span, true);
            if (!settings.isPreferUdp() && !settings.isSimulcast()) {
                this.mainHandler.post(() -> finishRecvOnlyChange(requestedMode, span));
            }
        } catch (Exception e) {
            if (span != null) {
                TelemetryHub.endSpanWithMessage(span, false, "Change Mode Failed: " + e.getMessage());
            }
        }
    }

    /**
     * Only cleans up media resources. Producers and the send transport are left in place, unlike
     * stopSendMedia.
     */
    public final void stopSend(SpanScope span) {
        try {
            cleanupMediaResources(span);
        } catch (Exception e) {
            if (span != null) {
                TelemetryHub.endSpanWithMessage(span, false, "Change Mode Failed: " + e.getMessage());
            }
        }
    }

    /**
     * Unsubscribe failures are swallowed.
     */
    public final void unsubscribePubSub(String topic) {
        try {
            socket.request("pubsubUnsubscribe", request -> putUnsubscribeTopic(topic, request));
        } catch (Exception e) {
            // unsubscribe failures are ignored
        }
    }

    public final void finishSignallingChange(String requestedMode, SpanScope span) {
        applyModeChange(requestedMode, span);
        notifyModeChanged(span, requestedMode);
    }

    public final void requestEntry() {
        sendEntryRequest(joinSpan);
    }

    /**
     * Target facing: a current "front" gives "back". Anything else, including null, gives "front".
     */
    public void switchCamera() {
        TelemetryHub.logInternal("changeCam()");

        eventEmitter.setSwitchingCamera(true);

        VideoDeviceImpl nextDevice = null;
        SpanScope span = TelemetryHub.startMeetingSpan("Changing Webcam", null, EventCategory.MEDIA, LogCategory.TELEMETRY);

        // 1. Validate session using sdkReady flag
        if (!isSessionActive()) {
            JsonObject error = ErrorCodes.getError(3001);
            if (error != null) {
                TelemetryHub.endSpanWithMessage(span, false, error.optString("message"));

                for (RoomListener listener : (List<RoomListener>) SessionRegistry.getListeners()) {
                    listener.onError(error);
                }
            }
            return;
        }

        // Prefer the media factory of the current video track
        MediaFactory helper = this.deviceHelper;
        // Prefers the media factory of the "videoTrack" entry over deviceHelper, which stays null
        // until initVideoSource runs.
        Map currentTracks = tracks;
        if (currentTracks != null && currentTracks.containsKey("videoTrack") && tracks.get("videoTrack") != null) {
            helper = ((CustomAudioTrackWrapper) tracks.get("videoTrack")).getMediaFactory();
        }

        String currentCamera = MediaFactory.getCurrentFacing();
        String nextCamera = "front";
        if (Objects.equals(currentCamera, "front")) {
            nextCamera = "back";
        }

        Set devices = VideoSdk.getVideoDevices();

        // With more than two cameras, only the ones with id "0" and "1" are considered
        Set filteredDevices = new HashSet<>();
        if (devices.size() > 2) {
            Iterator iterator = devices.iterator();
            while (iterator.hasNext()) {
                VideoDevice videoDevice = (VideoDeviceImpl) iterator.next();
                String id = videoDevice.getId();
                if (!id.equals("0") && !id.equals("1")) {
                    continue;
                }
                filteredDevices.add(videoDevice);
            }
        }

        // The last matching device in iteration order wins. With a HashSet that order is
        // unspecified when several cameras share a facing.
        for (Iterator iterator = (filteredDevices.size() != 0 ? filteredDevices : devices).iterator(); iterator.hasNext();) {
            VideoDeviceImpl candidate = (VideoDeviceImpl) iterator.next();
            if (candidate.getFacing() == CameraFacing.valueOf(nextCamera)) {
                nextDevice = candidate;
            }
        }

        // Capture variables for lambda
        final VideoDeviceImpl finalNextDevice = nextDevice;
        final MediaFactory finalHelper = helper;

        this.mainHandler.post(() -> applyCamera(finalNextDevice, finalHelper, span));
    }

    public final void finishRecvToSignallingChange(String requestedMode, SpanScope span) {
        applyModeChange(requestedMode, span);
        notifyModeChanged(span, requestedMode);
    }

    public final void putDisplayName(JsonObject payload) {
        JsonUtils.put(payload, "name", displayName);
    }

    /**
     * Switches between media modes. Branch selection uses the parsed mode held before this call,
     * while mode stores the raw requested string. The flags are set on the calling thread before
     * any work is posted, so the posted steps already see the new values.
     */
    public void changeMode(String requestedMode) {
        TelemetryHub.logInternal("changeMode()");

        String requestedModeName = parseMode(requestedMode);
        // Parsed before the span is built so the span title and the same-mode check compare
        // normalised names, not raw input.
        String modeName = parseMode(mode);

        SpanScope changeModeSpan = null;

        try {
            Map modeMetadata = new HashMap<>();
            modeMetadata.put("peer.currentMode", modeName);
            modeMetadata.put("peer.requestedMode", requestedMode);
            modeMetadata.put("peerId", peerId);

            changeModeSpan = TelemetryHub.startSpanInCategory(
                    "Changing Mode: " + modeName + " to " + requestedModeName,
                    modeMetadata,
                    null, EventCategory.MEETING, LogCategory.TELEMETRY);

        } catch (Exception telemetryError) {
            TelemetryHub.logInternal("VideoSDKTelemetry changeMode() : " + telemetryError.getMessage());
        }

        // 1. Validate session using sdkReady flag
        if (!isSessionActive()) {
            try {
                JsonObject error = ErrorCodes.getError(3001);
                if (error != null) {
                    String errorMessage = error.getString("message");
                    Map errorObj = new HashMap<>();
                    errorObj.put("error", errorMessage);
                    TelemetryHub.recordSpanError(changeModeSpan, "changeMode Failed: ", errorObj);

                    for (RoomListener listener : (List<RoomListener>) SessionRegistry.getListeners()) {
                        listener.onError(error);
                    }
                }
            } catch (JSONException e) {
                TelemetryHub.logInternal("changeMode() | jsonException");
            }
            return;
        }

        // 2. check if valid mode
        try {
            if (modeName.equals(requestedModeName)) {
                if (changeModeSpan != null) {
                    Map errorObj = new HashMap<>();
                    errorObj.put("error", "Already in the " + requestedModeName + " mode");
                    TelemetryHub.recordSpanError(changeModeSpan, "changeMode Failed", errorObj);
                }
                throw new Error("You are already in " + mode + " mode");
            }

            // The stored mode changes before any transport work, and failures from updateMode are
            // swallowed, so the field can say the new mode while the posted switch is still
            // pending or has failed.
            mode = requestedMode;

            updateMode(requestedModeName);

        } catch (Exception modeException) {
            // failures while updating the mode state are ignored
        }

        // 3. Branch based on mode transition type
        final SpanScope span = changeModeSpan;
        try {
            // Only these six old-to-new pairs are handled. pendingMode is set only on the
            // transitions that load router capabilities again.
            if (modeName.equals(MediaMode.SIGNALLING_ONLY.toString()) && requestedModeName.equals(MediaMode.SEND_AND_RECV.toString())) {
                canSend = true;
                canReceive = true;
                pendingMode = requestedMode;
                this.mainHandler.post(() -> switchToSendRecv(span, requestedMode));

            } else if (modeName.equals(MediaMode.RECV_ONLY.toString()) && requestedModeName.equals(MediaMode.SEND_AND_RECV.toString())) {
                canSend = true;
                pendingMode = requestedMode;
                this.mainHandler.post(() -> switchToRecvOnly(span, requestedMode));

            } else if (modeName.equals(MediaMode.SEND_AND_RECV.toString()) && requestedModeName.equals(MediaMode.SIGNALLING_ONLY.toString())) {
                canReceive = false;
                canSend = false;
                // closeAllConsumers runs right away on this thread, between the two posts.
                // stopSend and finishSignallingChange then run later on mainHandler in the order
                // they were posted.
                this.mainHandler.post(() -> stopSend(span));
                closeAllConsumers(changeModeSpan);
                this.mainHandler.post(() -> finishSignallingChange(requestedMode, span));

            } else if (modeName.equals(MediaMode.RECV_ONLY.toString()) && requestedModeName.equals(MediaMode.SIGNALLING_ONLY.toString())) {
                canReceive = false;
                closeAllConsumers(changeModeSpan);
                this.mainHandler.post(() -> finishRecvToSignallingChange(requestedMode, span));

            } else if (modeName.equals(MediaMode.SEND_AND_RECV.toString()) && requestedModeName.equals(MediaMode.RECV_ONLY.toString())) {
                // Neither flag changes on this path. Producers and the send transport are torn
                // down by stopSendMedia before the mode is announced.
                this.mainHandler.post(() -> stopSendMedia(span));
                this.mainHandler.post(() -> finishSendToRecvChange(requestedMode, span));

            } else if (modeName.equals(MediaMode.SIGNALLING_ONLY.toString()) && requestedModeName.equals(MediaMode.RECV_ONLY.toString())) {
                canReceive = true;
                canSend = false;
                pendingMode = requestedMode;
                this.mainHandler.post(() -> switchToRecvFromSignalling(span, requestedMode));

            } else {
                Map errorObj = new HashMap<>();
                errorObj.put("error", "Invalid mode: " + requestedMode);
                if (changeModeSpan != null) {
                    TelemetryHub.recordSpanError(changeModeSpan, "changeMode failed", errorObj);
                }

                throw new Error(requestedMode + " is not valid mode");
            }

        } catch (Exception e) {
            if (changeModeSpan != null) {
                try {
                    TelemetryHub.endSpanWithMessage(changeModeSpan, false, "Change mode Failed: " + e.getMessage());
                } catch (Exception e2) {
                    TelemetryHub.endSpanWithMessage(changeModeSpan, false, "Change Mode Failed: " + e2.getMessage());
                }
            }
        }
    }

    /**
     * Steps run in order, and an exception skips all that follow it. The producer id from m() is
     * removed and announced to listeners before j() and before the field is cleared. The send
     * transport is d()'d and cleared last.
     */
    public final void stopSendMedia(SpanScope span) {
        try {
            cleanupMediaResources(span);
            if (audioTrack != null) {
                audioTrack = null;
            }
            Producer producer = this.audioProducer;
            if (producer != null) {
                if (producer.o()) {
                    this.audioProducer.u();
                }
                eventEmitter.removeProducer(this.audioProducer.m());

                for (RoomListener listener : (List<RoomListener>) SessionRegistry.getListeners()) {
                    listener.onStreamDisabled(this.audioProducer.m(), null);
                }

                this.audioProducer.j();
                this.audioProducer = null;
            }

            Map currentTracks = tracks;
            // Here the mic track is released through its media factory but not disposed. The key
            // is removed even when it maps to null.
            if (currentTracks != null && currentTracks.containsKey("micTrack")) {
                if (tracks.get("micTrack") != null) {
                    ((CustomAudioTrackWrapper) tracks.get("micTrack")).getMediaFactory().releaseAudio();
                }
                tracks.remove("micTrack");
            }

            Transport transport = this.sendTransport;
            if (transport != null) {
                transport.d();
                this.sendTransport = null;
            }

        } catch (Exception e) {
            if (span != null) {
                TelemetryHub.endSpanWithMessage(span, false, "Change Mode Failed: " + e.getMessage());
            }
        }
    }

    /**
     * True when either the calling process or this app holds the permission.
     */
    public final boolean hasPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public final void finishSendToRecvChange(String requestedMode, SpanScope span) {
        applyModeChange(requestedMode, span);
        notifyModeChanged(span, requestedMode);
    }
}
