package app.meeting2;

import android.os.Handler;
import android.text.TextUtils;

import json.JsonObject;
import app.media.MediaSession;
import app.socket.SocketClient;
import app.telemetry.EventCategory;
import app.telemetry.LogCategory;
import app.telemetry.SpanScope;
import app.telemetry.TelemetryHub;
import app.telemetry.TelemetryLogger;
import app.telemetry.TelemetryTarget;
import io.github.crow_misia.zendanex.Device;
import io.github.crow_misia.zendanex.Producer;
import io.github.crow_misia.zendanex.RecvTransport;
import io.github.crow_misia.zendanex.SendTransport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import live.videosdk.rtc.android.lib.LeaveReason;

import org.json.JSONException;
import org.webrtc.AudioTrack;
import org.webrtc.PeerConnection;
import org.webrtc.VideoTrack;

import app.stats2.MetricsProbe;

import app.meeting.CustomAudioTrackWrapper;
import app.meeting.SessionRegistry;
import app.meeting.VideoSdk;

/**
 * Orchestrator for a single meeting session.
 *
 * <p>Ties together signaling, zendanex transports, local webcam/microphone/screen share
 * producers and the teardown of the session.</p>
 */
public class MeetingSession extends NotificationHandler {

    public final Handler eventHandler;
    public final Handler mediaHandler;
    public final Handler mainHandler;

    /** Media factory for the local tracks of this session. */
    public MediaFactory deviceHelper;

    /** Span for creating the receive transport. */
    public SpanScope logContext;

    /**
     * consumers2, consumerEvents and consumerPeerIds are cleared in finishLeave.
     */
    public final Map consumers2 = new ConcurrentHashMap<>();
    public final TransportConfig settings;

    public final Map consumerEvents = new ConcurrentHashMap<>();
    public final Map consumerPeerIds = new ConcurrentHashMap<>();
    public jx.a_2 disposables = new jx.a_2();

    // signaling
    public SocketClient signalingClient;

    public JsonObject errorResponse(Integer code , String message , String method){
        JsonObject error = new JsonObject();

        try{
            // On JSONException the object is returned with whatever fields were already set.
            error.put("errorCode" , code);
            error.put("message" , message);
            error .put("method" , method);
        }catch (JSONException e){
            TelemetryHub.logComponent("Error creating JSON response: " + e.getMessage(), EventCategory.INTERNAL);
        }

        return error;
    }

    /**
     * releaseMedia runs later on the main thread and ends the span started here. disposables is
     * disposed on the calling thread, usually before that, and set to null so a repeat call skips
     * it.
     */
    public final void cleanupMediaResources(SpanScope parentSpan) {
        SpanScope span = null;
        try {
            span = TelemetryHub.startDebugSpanWithObject(
                    "Cleaning Up Media Resources", null, parentSpan, EventCategory.MEDIA
            );

            SpanScope cleanupSpan = span;
            mainHandler.post(() -> releaseMedia(cleanupSpan));

            if (disposables != null) {
                disposables.dispose();
                disposables = null;
            }

        } catch (Exception e) {
            if (span != null) {
                TelemetryHub.endSpanWithMessage(span, false, "Cleanup failed: " + e.getMessage());
            }
        }
    }

    public final void finishModeChange(String mode, SpanScope span) {
        // changeMode4 runs before listeners are notified, so they observe the new mode.
        changeMode4( mode,  span);
        notifyModeChanged(span, mode);
    }

    /**
     * Sets a consumer's preferred spatial and temporal layers.
     *
     * @param consumerId consumer id
     */
    public final void setPreferredLayers(String consumerId, int spatialLayer, int temporalLayer) {
        try {
            // Without a signaling client, listeners receive error 3001 instead. Any exception is
            // logged and not rethrown.
            if (signalingClient != null) {
                signalingClient.emitSyncWith(
                        "setConsumerPreferredLayers",
                        json -> addLayerFields(consumerId, spatialLayer, temporalLayer, json)
                );
                // Analytics is recorded only after the server call returned without throwing.
                Analytics.onPreferredLayersSet(consumerId, spatialLayer, temporalLayer);
            } else {
                JsonObject errorJson = ErrorCodes.getError(3001);
                if (errorJson != null) {
                    for (RoomListener listener : SessionRegistry.getListeners()) {
                        listener.onHandRaised(errorJson);
                    }
                }
            }
        } catch (Exception e) {
            Analytics.log("error", "Could not set Consumer Preferred Layers: " + e.getMessage());
        }
    }

    public volatile SpanScope pendingSpan2;
    public volatile String lastError;
    public volatile AtomicInteger pendingCount;
    public volatile boolean joined = false;

    public volatile SpanScope consumerTrace;
    public SpanScope modeSpan;
    public SpanScope pendingSpan;

    public final void changeMode2(SpanScope span, String mode) {
        try {
            // Router capabilities are loaded on the calling thread. Only if that succeeds is the
            // mode change finished on the main thread; otherwise the span is ended as failed.
            loadRouterCapabilities(span, false);
            mainHandler.post(() -> finishModeChange(mode, span));

        } catch (Exception e) {
            if (span != null) {
                TelemetryHub.endSpanWithMessage(span, false, "Change Mode Failed: " + e.getMessage());
            }
        }
    }

    /**
     * Screen share is released first, then webcam, then microphone. Each is touched only if its
     * producer is set, and notify is false so no listener error is raised.
     */
    public final void disableMedia(SpanScope span) {

        if (screenProducer != null)
            disableScreenShareImpl2(span, false);

        if (videoProducer != null)
            disableCamImpl2(span, false);

        if (audioProducer == null) {
            return;
        }
        disableMicImpl2(span, false);
    }

    public final void releaseMedia(SpanScope parentSpan) {
        try {
            // clear local track refs
            if (audioTrack != null) {
                audioTrack = null;
            }

            // dispose audio producer
            if (this.audioProducer != null) {
                // The producer's state is checked with o() before u() is called; j() is called
                // either way before the field is cleared.
                if (this.audioProducer.o()) {
                    this.audioProducer.u();
                }
                this.audioProducer.j();
                this.audioProducer = null;
            }

            // The micTrack key may hold null. The controller is stopped only for a non-null entry,
            // but the key is always removed.
            if (this.tracks != null && this.tracks.containsKey("micTrack")) {
                if (this.tracks.get("micTrack") != null) {
                    ((CustomAudioTrackWrapper) this.tracks.get("micTrack")).getController().stopAudio();
                }
                this.tracks.remove("micTrack");
            }

            // The reporter is stopped only when it has probes; with none registered this is
            // skipped.
            if (SessionRegistry.getReporter() != null && !SessionRegistry.getReporter().getProbes().isEmpty()) {
                SessionRegistry.getReporter().stopAll();
            }

            disposeTransportDevice2(parentSpan);

            if (parentSpan != null) {
                TelemetryHub.endSpanWithMessage(parentSpan, true, "Media Resources Cleanup, Transport & Device Disposed Successfully");
            }
        } catch (Exception e) {
            if (parentSpan != null) {
                TelemetryHub.endSpanWithMessage(parentSpan, false, "Cleanup failed: " + e.getMessage());
            }
        }

    }

    public final void disableAudioAsync(SpanScope disableAudioSpan) {
        enableCamera(null, disableAudioSpan);
    }

    /**
     * Ends the meeting by asking the server to close the room.
     */
    public void endMeeting() {

        TelemetryHub.logInternal("closeRoom()");
        // The span starts on the calling thread; the closeRoom request is sent from mainHandler.
        SpanScope closeRoomSpan = TelemetryHub.startDebugSpan("Ending the meeting", null, EventCategory.MEETING);
        mainHandler.post(() -> closeRoom2(closeRoomSpan));
    }

    public final void disableMicAsync(SpanScope disableMicSpan) {
        enableMic3(null, disableMicSpan);
    }

    public final Map<String, String> componentPayload(EventCategory category) {
        Map<String, String> payload = new HashMap<>();
        payload.put("component", category.name());
        return payload;
    }

    public final void softClose2(SpanScope closeSpan) {

        try {
            // An exception from one entry stops the loop and ends the span as failed, so later
            // entries are not reached.
            for (NotificationHandler.ConsumerEntry scoped : consumers.values()) {
                scoped.consumer.l();
            }

            for (RoomListener listener : SessionRegistry.getListeners()) {
                listener.onMediaCleanedUp();
            }
            TelemetryHub.targetSetOf(TelemetryTarget.TO_CLIENT_LOGCAT, TelemetryTarget.TO_LOGCAT)
                    .log("Cleaned up media streams successfully", EventCategory.MEETING);
            if (closeSpan != null) {

                TelemetryHub.endSpanWithMessage(closeSpan, true, "softClose() completed successfully");
            }
        } catch (Exception e) {
            String errorMsg = "softClose() Exception: " + e.getMessage();
            TelemetryHub.logInternal(errorMsg);
            if (closeSpan != null) {
                TelemetryHub.endSpanWithMessage(closeSpan, false, errorMsg);
            }
        }
    }

    public final void finishLeave(LeaveReason reason, SpanScope closeSpan, hy.a_2 callback, SpanScope parentSpan) {
        // set leave reason
        if (reason == LeaveReason.MANUAL_LEAVE_CALLED) {
            try {
                signalingClient.emitSyncWith(
                        "definePeerLeftReason",
                        json -> addLeaveReason(reason, json)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // notify is false, so the disable methods skip their inactive-session error and still
        // release each producer that is non-null.
        disableMedia(closeSpan);

        if (SessionRegistry.getReporter() != null && !SessionRegistry.getReporter().getProbes().isEmpty()) {
            SessionRegistry.getReporter().stopAll();
        }
        // The callback is invoked before transports and tracks are released, with an empty string.
        if (callback != null) {
            callback.call("");
        }

        for (RoomListener listener : SessionRegistry.getListeners()) {
            listener.onStarted();
        }

        disposeTransportDevice2(consumerTrace);

        // Release peer & consumer maps

        try {
            // The three consumer maps are cleared together on leave; a failure is only logged.
            if (consumers2 != null) consumers2.clear();
            if (consumerEvents != null) consumerEvents.clear();
            if (consumerPeerIds != null) consumerPeerIds.clear();
        } catch (Exception e) {
            TelemetryHub.logInternal("Error cleaning up peer/consumer maps: " + e.getMessage());
        }

        // Release track resources
        try {
            if (audioTrack != null) {
                audioTrack.setEnabled(false);
                audioTrack.dispose();
                audioTrack = null;
            }

            if (videoTrack != null) {
                videoTrack.setEnabled(false);
                videoTrack.dispose();
                videoTrack = null;
            }
        } catch (Exception e) {
            TelemetryHub.logInternal("close() : " + e.getMessage());
        }

        // Dispose media factory
        deviceHelper.dispose();
        deviceHelper = null;

        if (closeSpan != null) {
            try {
                TelemetryHub.endSpanWithMessage(closeSpan, true, "Closing Resources End");
            } catch (Exception e) {
                TelemetryHub.logInternal("VideoSDKTelemetry close() : " + e.getMessage());
            }
        }

        // Send completion event
        try {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("leaveReasonCode", String.valueOf(reason.getCode()));
            attributes.put("leaveReason", reason.getMessage());

            TelemetryHub.emitSpanEvent(
                    "Emitting MEETING_LEFT Event",
                    attributes,
                    parentSpan,
                    EventCategory.MEETING,
                    LogCategory.TELEMETRY
            );

            // End the leave span with success
            if (parentSpan != null) {
                TelemetryHub.endSpanWithMessage(parentSpan, true, "Meeting Left Successfully");
            }
            consumerTrace = null;

        } catch (Exception e) {

            TelemetryHub.logComponent(
                    "Error ending closeSpan: " + e.getMessage(),
                    EventCategory.MEETING
            );
        }

        TelemetryHub.clearSpanHistory();
        if (mediaSpan != null) {
            mediaSpan.stop();
        }
        mediaSpan = null;

        MediaSession.releaseAll();

        for (RoomListener listener : SessionRegistry.getListeners()) {
            listener.onLeft(reason);
        }

        // With no signaling client, later setPreferredLayers and closeRoom2 calls take their
        // error-3001 path.
        signalingClient = null;

        // Shut down internal background handlers
        mediaHandler.getLooper().quit();
        this.mainHandler.getLooper().quit();

    }

    public final void leaveAfterSwitchFailure() {
        leave(null, LeaveReason.SWITCH_ROOM_FAILED);
    }

    public final void disableCamImpl2(SpanScope cameraSpan, boolean notify) {
        TelemetryHub.logInternal("disableCamImpl()");

        EventCategory category = EventCategory.MEDIA;

        // Start parent span
        SpanScope disableCamSpan = TelemetryHub.startSpanInCategory(
                "Disabling Webcam",
                null,
                cameraSpan,
                category,
                cameraSpan == null ? LogCategory.TELEMETRY : LogCategory.DEBUG
        );

        // The inactive-session error is raised only when notify is true. The leave path passes
        // false and proceeds with the release.
        if (!isSessionActive() && notify) {

            JsonObject errorJson = ErrorCodes.getError(3001);
            String errorMessage = errorJson.optString("message");
            for (RoomListener listener : SessionRegistry.getListeners()) {

                listener.onHandRaised(errorJson);
            }
            TelemetryHub.endSpanWithMessage(disableCamSpan, false, errorMessage);
            return;

        }

        // A second disable finds videoProducer null, records a span error and returns without
        // touching tracks or the server.
        if (videoProducer == null) {
            Map<String, String> map = new HashMap<>();
            map.put("error", "Error in disableCam() :: Webcam is already disabled");
            map.put("peerId", peerId);
            TelemetryHub.recordSpanError(
                    disableCamSpan,
                    "Attempted to call disableCam() while the webcam is already disabled",
                    map
            );
            return;
        }

        // Track removal
        SpanScope removeWebCames = TelemetryHub.startDebugSpanWithObject(
                "Disposing Video Track",
                null,
                disableCamSpan,
                category
        );
        if (tracks != null && tracks.containsKey("videoTrack")) {

            if (tracks.get("videoTrack") != null) {
                ((CustomAudioTrackWrapper) tracks.get("videoTrack")).getController().stopVideo();
            }
            tracks.remove("videoTrack");
        }
        // Check if the variables are null and release them safely
        if (videoTrack != null) {
            deviceHelper.releaseVideoTrack();
            videoTrack = null;
        }


        if (removeWebCames != null) {
            TelemetryHub.endSpanWithMessage(removeWebCames, true, "Track Destroyed");
        }

        SpanScope closeProducer = null;
        // Producer closing
        if (disableCamSpan != null) {
            Map<String, String> map = new HashMap<>();
            map.put("producerId", videoProducer != null ? videoProducer.m() : "null");
            closeProducer = TelemetryHub.startDebugSpanWithObject(
                    "Stopping Video Stream transmission",
                    map,
                    disableCamSpan,
                    category
            );
        }
        // The producer id from m() is used below for analytics and listeners, so videoProducer
        // stays set until after the server call.
        videoProducer.j();

        Analytics.onProducerClosed(videoProducer.m());

        for (RoomListener listener : SessionRegistry.getListeners()) {
            listener.onConsumerCreated(videoProducer.m(), disableCamSpan);
        }

        // Emit stream disabled event
        Map<String, String> disableCam = new HashMap<>();
        disableCam.put("kind", "video");
        disableCam.put("peerId", peerId);
        TelemetryHub.emitSpanEvent("Emitting STREAM_DISABLED Event",
                disableCam,
                disableCamSpan,
                EventCategory.MEDIA,
                LogCategory.TELEMETRY);

        // camProducing is cleared before the server call, so it reads false even when closing the
        // server-side producer fails.
        camProducing = false;


        try {

            // The probe is stopped and removed from the reporter before its handle is dropped.
            // Errors here are logged and do not stop the disable.
            if (producerHandles.containsKey("camProducer")) {
                MetricsProbe probe = (MetricsProbe) producerHandles.get("camProducer");
                if (probe != null) {
                    probe.stop();
                    SessionRegistry.getReporter().removeProbe(probe);
                    producerHandles.remove("camProducer");
                }
            }
        } catch (Exception error) {
            TelemetryHub.logInternal("error in disableCam() :: Remove Probe: " + error.getMessage());

        }

        try {
            signalingClient.emitSyncWith(
                    "closeProducer",
                    json -> addProducerIdTo(json)
            );
        } catch (Exception e) {
            Analytics.log("error", "Error closing server-side webcam Producer: " + e.getMessage());

            if (closeProducer != null) {

                TelemetryHub.endSpanWithMessage(closeProducer, false, "Webcam Disabled Failed \n Exception " + e.getMessage());
            }

            if (disableCamSpan != null) {

                TelemetryHub.endSpanWithMessage(disableCamSpan, false, "Webcam Disabled Failed \n Exception " + e.getMessage());
            }
        }

        // videoProducer is cleared whether or not the closeProducer request succeeded.
        videoProducer = null;

        if (closeProducer != null) {

            TelemetryHub.endSpanWithMessage(closeProducer, true, "Video Stream transmission stopped successfully");
        }


        if (disableCamSpan != null) {

            TelemetryHub.endSpanWithMessage(disableCamSpan, true, "Webcam turned off successfully");
        }
    }

    public final void disableCamOnMain(SpanScope camSpan) {
        disableCamImpl2(camSpan, true);
    }

    public void disableCam2(SpanScope camSpan, hy.a_2 callback) {
        TelemetryHub.logInternal("disableCam()");

        // The callback below runs right after posting, before the webcam is actually disabled on
        // the main thread.
        mainHandler.post(() -> disableCamOnMain(camSpan));

        if (callback != null) {
            callback.call("");
        }

        autoCamOn = false;
    }

    public void disableMic3(SpanScope micSpan, hy.a_2 ack) {
        TelemetryHub.logInternal("disableMic()");

        // The ack runs right after posting and does not wait for the microphone to be disabled.
        mainHandler.post(() -> disableMicOnMain(micSpan));

        if (ack != null) {
            ack.call("");
        }

        audioRequested = false;
    }

    public final ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
    public boolean autoCamOn = false;
    public boolean audioRequested = false;

    // media
    public Device device;
    public SendTransport sendTransport;
    public RecvTransport recvTransport;
    public String mode;

    public final String peerId;
    public String displayName;
    public final String meetingId;
    public String roomId;

    // Audio / Video track + producers
    public Producer audioProducer;
    public Producer videoProducer;
    public Producer screenProducer;
    public AudioTrack audioTrack;
    public VideoTrack videoTrack;
    public VideoTrack screenTrack;
    public boolean camProducing;
    /**
     * mediaSpan is stopped and cleared at the end of finishLeave.
     */
    public MediaSession mediaSpan;
    public SpanScope audioSpan;

    /**
     * tracks holds "micTrack" and "videoTrack" entries that are cast to CustomAudioTrackWrapper
     * when released.
     */
    public final Map tracks;
    /**
     * producerHandles holds the webcam's MetricsProbe under "camProducer".
     */
    public final Map producerHandles;
    public boolean reconnecting;

    public TelemetryLogger telemetry;
    public final JsonObject metaData;

    public final void resetPendingChange() {

        // lastError is passed as the mode here. All three pending fields are then cleared so the
        // same change cannot be applied twice.
        changeMode4(lastError, pendingSpan2);
        notifyModeChanged(pendingSpan2, lastError);


        pendingCount = null;
        pendingSpan2 = null;
        lastError = null;
    }

    public final void fillSendTransportOptions(JsonObject options) {
        // The send transport only produces, the receive transport only consumes. Both use the
        // configured transport policy and an empty sctpCapabilities.
        JsonUtils.putSafely(options, "producing", true);
        JsonUtils.putSafely(options, "consuming", false);
        JsonUtils.putSafely(options, "preferredProtocol", settings.getTransportPolicy());
        JsonUtils.putSafely(options, "sctpCapabilities", "");
    }

    public final void fillRecvTransportOptions(JsonObject options) {
        JsonUtils.putSafely(options, "producing", false);
        JsonUtils.putSafely(options, "consuming", true);
        JsonUtils.putSafely(options, "preferredProtocol", settings.getTransportPolicy());
        JsonUtils.putSafely(options, "sctpCapabilities", "");
    }

    public final void createSendTransport2(SpanScope parentTrace) {
        TelemetryHub.logInternal("createSendTransport()");
        try {

            // Create transport info
            String data = signalingClient.emitSyncWith(
                    "createWebRtcTransport",
                    json -> fillSendTransportOptions(json)
            );
            JsonObject transportInfo = new JsonObject(data);

            TelemetryHub.logInternal("device#createSendTransport() " + transportInfo);

            String id = transportInfo.optString("id");
            String iceParameters = transportInfo.optString("iceParameters");
            String iceCandidates = transportInfo.optString("iceCandidates");
            String dtlsParameters = transportInfo.optString("dtlsParameters");
            // sctpParameters is read but not used; the send transport always gets null for it.
            transportInfo.optString("sctpParameters");

            audioSpan = TelemetryHub.startDebugSpanWithObject(
                    "Creating Send Media Transport", null,
                    parentTrace, EventCategory.TRANSPORT
            );

            PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(new ArrayList<>());
            // The empty list from the constructor is replaced with this session's iceServers.
            config.iceServers = iceServers;

            sendTransport = device.createSendTransport(
                    sendTransportListener,
                    id,
                    iceParameters,
                    iceCandidates,
                    dtlsParameters,
                    null,
                    config
            );



        } catch (Exception e) {
            TelemetryHub.endSpanWithMessage(
                    audioSpan,
                    false,
                    "Send Transport Failed"
            );

            audioSpan = null;
        }
    }

    public final void createRecvTransport2(SpanScope parentTrace) {
        TelemetryHub.logInternal("createRecvTransport()");

        try {

            String data = signalingClient.emitSyncWith(
                    "createWebRtcTransport",
                    json -> fillRecvTransportOptions(json)
            );
            JsonObject transportInfo = new JsonObject(data);


            String id = transportInfo.optString("id");
            String iceParameters = transportInfo.optString("iceParameters");
            String iceCandidates = transportInfo.optString("iceCandidates");
            String dtlsParameters = transportInfo.optString("dtlsParameters");
            String sctpParameters = transportInfo.optString("sctpParameters");

            this.logContext = TelemetryHub.startDebugSpanWithObject(
                    "Creating Receive Media Transport",
                    null,
                    parentTrace,
                    EventCategory.TRANSPORT
            );

            PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(new ArrayList<>());
            config.iceServers = iceServers;

            recvTransport = device.createRecvTransport(
                    recvTransportListener,
                    id,
                    iceParameters,
                    iceCandidates,
                    dtlsParameters,
                    TextUtils.isEmpty(sctpParameters) ? null : sctpParameters,
                    config
            );


            TelemetryHub.endSpanWithMessage(
                    logContext,
                    true,
                    "Recv Transport Created"
            );
            // logContext is ended and cleared on both success and failure, so it is non-null only
            // while the receive transport is being created.
            logContext = null;
        } catch (Exception e) {

            TelemetryHub.endSpanWithMessage(
                    logContext,
                    false,
                    e.getMessage()
            );
            logContext = null;
        }
    }

    public final void fillJoinPayload(String rtpCapabilitiesJson, JsonObject deviceInfo, JsonObject json) {
        JsonUtils.putSafely(json, "displayName", displayName);
        JsonUtils.putSafely(json, "device", settings.getOptions().getDeviceName());
        JsonUtils.putSafely(json, "rtpCapabilities", JsonUtils.parseSafely(rtpCapabilitiesJson));
        JsonUtils.putSafely(json, "deviceInfo", deviceInfo);
        JsonUtils.putSafely(json, "sctpCapabilities", "");
        // switchingRoom is sent as the string "true", not a boolean.
        JsonUtils.putSafely(json, "switchingRoom", "true");

        // A non-null metaData is modified in place, so enableAgentEvents stays set on the shared
        // object after the first join.
        JsonObject safeMeta = metaData != null ? metaData : new JsonObject();
        JsonUtils.putSafely(safeMeta, "enableAgentEvents", true);

        JsonUtils.putSafely(json, "metaData", safeMeta);
        JsonUtils.putSafely(json, "mode", mode);
    }

    public final void switchRoom(
            String rtpCapabilitiesJson,
            JsonObject deviceInfo,
            String roomId,
            SpanScope parentSpan
    ) {

        try {
            if (signalingClient != null) {
                String result = signalingClient.emitSyncWith(
                        "join",
                        json -> fillJoinPayload(rtpCapabilitiesJson, deviceInfo, json)
                );

                TelemetryHub.logInternal("switchingRoom() success response: " + result);
                // After the join response, listeners are handed roomId.
                for (RoomListener listener : SessionRegistry.getListeners()) {

                    listener.onRoomError(roomId);
                }
                if (parentSpan != null) {
                    TelemetryHub.endSpanWithMessage(
                            parentSpan,
                            true,
                            "switchingRoom() completed successfully"
                    );
                }

            } else {
                // Without a signaling client, the error is recorded and listeners are told, but no
                // leave is scheduled.
                JsonObject errorJson = ErrorCodes.getError(3001);
                if (errorJson != null) {

                    try {

                        String errorMsg = errorJson.getString("message");
                        Map<String, String> map = new HashMap<>();
                        map.put("error", errorMsg);
                        TelemetryHub.recordSpanError(parentSpan, "switchingRoom Failed", map);
                        for (RoomListener listener : SessionRegistry.getListeners()) {
                            listener.onHandRaised(errorJson);
                        }
                    } catch (JSONException e) {

                        TelemetryHub.logInternal("switchingRoom() | jsonException");

                    }
                }

            }
        } catch (Exception e) {
            String errorMsg = "switchingRoom() Exception: " + e.getMessage();
            TelemetryHub.logInternal(errorMsg);

            if (parentSpan != null) {
                TelemetryHub.endSpanWithMessage(parentSpan, false, errorMsg);
            }

            // Only an exception during the join triggers leave, posted to eventHandler with
            // SWITCH_ROOM_FAILED.
            eventHandler.post(this::leaveAfterSwitchFailure);
        }
    }

    /**
     * Closes the current meeting and releases its resources.
     *
     * @param callback            callback listener
     * @param leaveReason         the {@link LeaveReason} indicating the reason for leaving the meeting
     */
    public void leave(hy.a_2 callback, LeaveReason leaveReason) {

        // joined is set only after the session-active check passes. A repeat leave() returns here,
        // while a call rejected as inactive leaves it false so a later call can still proceed.
        if (joined == true) {
            TelemetryHub.logInternal("close() | Meeting is already closed");
            return;
        }

        consumerTrace = TelemetryHub.startSpanInCategory(
                "Leaving the meeting",
                null,
                null,
                EventCategory.MEETING,
                LogCategory.TELEMETRY
        );

        // For an inactive session, listeners get error 3001 and span history is cleared. joined
        // stays false.
        if (!isSessionActive()) {

            JsonObject errorJson = ErrorCodes.getError(3001);

            if (errorJson != null) {
                try {
                    String errorMsg = errorJson.getString("message");
                    Map<String, String> map = new HashMap<>();
                    map.put("error", errorMsg);
                    TelemetryHub.recordSpanError(consumerTrace, "Leave Failed", map);
                    for (RoomListener listener : SessionRegistry.getListeners()) {
                        listener.onHandRaised(errorJson);
                    }
                } catch (JSONException e) {
                    TelemetryHub.logInternal("close() | jsonException");
                }
            }

            TelemetryHub.clearSpanHistory();

            return;

        }
        // This is set before any teardown, so a second leave() stops at the guard above.
        joined = true;

        TelemetryHub.logInternal("close()");

        // Detach telemetry first
        if (telemetry != null) {
            TelemetryHub.removeOutput(telemetry);
            telemetry.shutdown2();
            telemetry = null;
        }
        SessionRegistry.sdkReady = false;
        SpanScope closeSpan = null;

        // Start parent span
        if (consumerTrace != null) {
            closeSpan = TelemetryHub.startDebugSpanWithObject(
                    "Closing resources",
                    null,
                    consumerTrace,
                    EventCategory.MEETING
            );
        }
        // Shared media factory state is reset before listeners are cleared.
        MediaFactory.resetShared();
        // Clear StatsCollector
        if (VideoSdk.getStatsCollector() != null) {

            if (VideoSdk.getStatsCollector().stats != null && !VideoSdk.getStatsCollector().stats.isEmpty()) {
                VideoSdk.getStatsCollector().stats.clear();
            }
        }

        clearListeners();

        // remove background service
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            // We're already on main thread, call directly
            stopBackgroundService();
        } else {
            // Not on main thread, wait for main thread to complete the service stop
            CountDownLatch serviceStopLatch = new CountDownLatch(1);
            eventHandler.post(() -> {
                releaseOnMain(serviceStopLatch);
            });

            try {
                // The await result is ignored, so a timeout is treated like success. If
                // stopBackgroundService throws in releaseOnMain, the latch never counts down and
                // leave() waits the full 2 seconds.
                serviceStopLatch.await(2, TimeUnit.SECONDS);
            } catch (Exception e) {
                // Continue anyway
            }
        }

        // These are copied to locals because the lambda needs effectively final values.
        // consumerTrace is copied too, which pins the current leave span even if the field changes
        // before finishLeave runs.
        SpanScope finalCloseSpan = closeSpan;
        SpanScope leaveSpan = consumerTrace;

        // The rest of the teardown runs on mainHandler. finishLeave ends by quitting the
        // mediaHandler and mainHandler loopers, so work posted to them afterwards does not run.
        mainHandler.post(() ->
                finishLeave(leaveReason, finalCloseSpan, callback, leaveSpan)
        );

        if (disposables != null) {
            disposables.dispose();
        }
        Analytics.onConnectionStateChanged(ConnectionState.DISCONNECTED);

    }

    public final void releaseOnMain(CountDownLatch serviceStopLatch) {
        // countDown comes after the stop, so a thread waiting in leave() resumes only once the
        // service stop has returned.
        stopBackgroundService();
        serviceStopLatch.countDown();
    }

    public final void closeRoom2(SpanScope closeRoomSpan) {

        try {

            // Without a signaling client the span gets an error. The message falls back to
            // "Meeting End Failed" when the error JSON has none.
            if (signalingClient != null) {
                signalingClient.emitSync("closeRoom");
                TelemetryHub.endSpanWithMessage(closeRoomSpan, true, "Meeting Ended successfully");

            } else {

                JsonObject errorJson = ErrorCodes.getError(3001);

                String errorMsg = "Meeting End Failed";
                if (errorJson != null) {
                    errorMsg = errorJson.optString("message", "Meeting End Failed");
                    for (RoomListener listener : SessionRegistry.getListeners()) {

                        listener.onHandRaised(errorJson);
                    }
                }
                Map<String, String> map = new HashMap<>();
                map.put("error", errorMsg);
                TelemetryHub.recordSpanError(closeRoomSpan, "Meeting End Failed", map);
            }

        } catch (Exception e) {

            Analytics.log("error", "Could not close the room: " + e.getMessage());
            TelemetryHub.endSpanWithMessage(closeRoomSpan, false, "Meeting End Failed" + e.getMessage());
        }
    }


}
