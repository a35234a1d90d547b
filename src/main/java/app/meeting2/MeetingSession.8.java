package app.meeting2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import app.meeting.CustomAudioTrackWrapper;
import app.meeting.SessionRegistry;
import app.meeting.VideoSdk;
import app.socket.SocketClient;
import app.stats2.MetricsProbe;
import app.telemetry.EventCategory;
import app.telemetry.LogCategory;
import app.telemetry.SpanScope;
import app.telemetry.TelemetryHub;

import io.github.crow_misia.zendanex.Consumer;
import io.github.crow_misia.zendanex.Device;
import io.github.crow_misia.zendanex.Producer;
import io.github.crow_misia.zendanex.RecvTransport;
import io.github.crow_misia.zendanex.SendTransport;
import io.github.crow_misia.zendanex.Transport;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import live.videosdk.rtc.android.ScreenShareService;

import org.json.JSONException;
import org.webrtc.VideoTrack;

public class MeetingSession extends NotificationHandler {

    public final Context context;
    public final String token;
    public final String meetingId;
    public final String peerId;
    public SocketClient signalingClient;
    public Device device;
    public String sessionId;
    // Telemetry spans
    public SpanScope joinSpan;
    /**
     * Volatile because it is read and cleared in disableScreenShareImpl2, possibly from another
     * thread than the one that set it.
     */
    public volatile SpanScope screenShareTrace;
    public MediaFactory deviceHelper;
    public SendTransport sendTransport;
    public RecvTransport recvTransport;
    public Producer audioProducer;
    public Producer videoProducer;
    public Producer screenProducer;
    public VideoTrack videoTrack;
    public VideoTrack localVideoTrack;
    public boolean leaving;
    public final Handler mediaHandler;
    public final Handler mainHandler;
    public jx.a_2 disposables = new jx.a_2();
    /**
     * Per-peer parent spans, keyed by peerId. A missing entry starts the consumer span with a null
     * parent.
     */
    public final Map<String, SpanScope> consumers2 = new ConcurrentHashMap<String, SpanScope>();
    // Consumer telemetry events
    public final Map<String, SpanScope> consumerEvents = new ConcurrentHashMap<String, SpanScope>();
    // Consumer to Peer mapping
    public final Map<String, String> consumerPeerIds = new ConcurrentHashMap<String, String>();
    /**
     * Holds one JSON record per peerId with boolean "cam" and "share" flags, present only while at
     * least one flag is true.
     */
    public final Map<String, Object> pendingActions;
    public volatile boolean joined;
    public volatile SpanScope consumerTrace;
    /**
     * Keys used here are "micProducer", "shareProducer" and "consumer-" followed by the consumer
     * id.
     */
    public final Map<String, MetricsProbe> producerHandles;
    public org.json.JSONObject pendingPayload;
    /**
     * Accumulates sampled stats under "consumerStats" -> peerId -> stream name as JSON arrays,
     * growing with every fifth sample.
     */
    public org.json.JSONObject producerStats = new org.json.JSONObject();
    /**
     * Latest stats array for each consumer id, replaced on every callback.
     */
    public org.json.JSONObject consumerStatsById = new org.json.JSONObject();
    public boolean audioSending = false; // Track audio sending status
    public SpanScope audioSpan;
    public SpanScope modeSpan;

    public final void addProducerIdTo(org.json.JSONObject json) {
        // Requires videoProducer to be non-null. Otherwise m() throws NullPointerException.
        JsonUtils.putSafely(json, "producerId", this.videoProducer.m());
    }

    /**
     * Maps CONFERENCE to SEND_AND_RECV and VIEWER to SIGNALLING_ONLY. Null gives null, and any
     * other value is returned unchanged.
     */
    public final String parseMode(String input) {
        if (input == null) {
            return null;
        }
        switch (input) {
            case "CONFERENCE":
                return MediaMode.SEND_AND_RECV.toString();
            case "VIEWER":
                return MediaMode.SIGNALLING_ONLY.toString();
            default:
                return input;
        }
    }

    public final void disableMicImpl2(final SpanScope trace, final boolean emitEvent) {
        EventCategory eventCategory = EventCategory.MEDIA;
        SpanScope span = TelemetryHub.startSpanInCategory("Disabling Microphone", null, trace, eventCategory,
                trace == null ? LogCategory.TELEMETRY : LogCategory.DEBUG);
        TelemetryHub.logInternal("disableMicImpl()");

        // With emitEvent false, an inactive session does not stop the disable; the steps below
        // still run.
        if (!isSessionActive() && emitEvent) {
            org.json.JSONObject error = ErrorCodes.getError(3001);
            String message = error.optString("message");
            for (RoomListener l : SessionRegistry.getListeners()) {
                l.onHandRaised(error);
            }
            TelemetryHub.endSpanWithMessage(span, false, message);
            return;
        }

        if (this.audioProducer == null) {
            if (span != null) {
                Map<String, String> errorDetail = new HashMap<>();
                errorDetail.put("error", "Error in muteMic() :: Microphone is already disabled");
                errorDetail.put("peerId", this.peerId);
                TelemetryHub.recordSpanError(span, "Attempted to call muteMic() while the microphone is already disabled", errorDetail);
            }
            return;
        }

        // A producer whose o() returns true is handled like a missing producer: it is not closed
        // again and no closeProducer request is sent.
        if (this.audioProducer.o()) {
            if (span != null) {
                Map<String, String> errorDetail = new HashMap<>();
                errorDetail.put("error", "Error in muteMic() :: Microphone is already disabled");
                errorDetail.put("peerId", this.peerId);
                TelemetryHub.recordSpanError(span, "Attempted to call muteMic() while the microphone is already disabled", errorDetail);
            }
            return;
        }

        // The track span is opened and closed immediately, recording disposal as successful before
        // the producer is handled.
        SpanScope trackSpan = span != null
                ? TelemetryHub.startDebugSpanWithObject("Disposing Audio Track", null, span, eventCategory)
                : null;
        if (trackSpan != null) {
            TelemetryHub.endSpanWithMessage(trackSpan, true, "Track Destroyed");
        }

        SpanScope transmissionSpan = null;
        if (span != null) {
            Map<String, String> producerAttrs = new HashMap<>();
            producerAttrs.put("producerId", this.audioProducer != null ? this.audioProducer.m() : "null");
            transmissionSpan = TelemetryHub.startDebugSpanWithObject("Stopping Audio Stream transmission",
                    producerAttrs, span, eventCategory);
        }

        // The producer id is read through m() for the room and the listeners before t() is called
        // on the producer.
        this.room.onProducerClosed(this.audioProducer.m());

        for (RoomListener l : SessionRegistry.getListeners()) {
            l.onConsumerCreated(this.audioProducer.m(), span);
        }

        Map<String, String> eventAttrs = new HashMap<>();
        eventAttrs.put("kind", "audio");
        eventAttrs.put("peerId", this.peerId);
        TelemetryHub.emitSpanEvent("Emitting STREAM_DISABLED Event", eventAttrs, span,
                EventCategory.MEDIA, LogCategory.TELEMETRY);
        this.audioProducer.t();
        // Signal that audio is no longer sending
        this.audioSending = false;

        try {
            if (this.producerHandles.containsKey("micProducer")) {
                MetricsProbe probe = producerHandles.get("micProducer");
                if (probe != null) {
                    probe.stop();

                    SessionRegistry.getReporter().removeProbe(probe);
                    // Map.remove(key, value) exists only from API 24, so on older devices the
                    // stopped probe stays in producerHandles. The two-argument form removes the
                    // entry only while it still maps to this probe.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Safely remove from map
                        producerHandles.remove("micProducer", probe);
                    }
                }

            }
        } catch (Exception e) {
            TelemetryHub.logInternal("VideoSDKTelemetry disableMicImpl() : " + e.getMessage());

        }

        try {
            this.signalingClient.emitSyncWith("closeProducer", this::addWebcamProducerIdTo);
            if (transmissionSpan != null) {
                TelemetryHub.endSpanWithMessage(transmissionSpan, true, "Audio Stream transmission stopped successfully");
            }
            if (span != null) {
                TelemetryHub.endSpanWithMessage(span, true, "Microphone turned off successfully");
            }
        } catch (Exception ex) {
            TelemetryHub.logComponent("error in disableMic(): Exception " + ex.getMessage(), EventCategory.MEDIA);

            ex.printStackTrace();
            this.room.emitNotification("error", "Error closing server-side mic Producer: " + ex.getMessage());

            // End transmission span with error
            if (transmissionSpan != null) {
                TelemetryHub.endSpanWithMessage(transmissionSpan, false,
                        "Mic Disabled Failed \n Exception " + ex.getMessage());
            }

            // End mute mic span with error
            if (span != null) {
                TelemetryHub.endSpanWithMessage(span, false,
                        "Mic Disabled Failed \n Exception " + ex.getMessage());
            }
        }
    }

    public final void disableMic2(final SpanScope span) {
        this.disableMicImpl2(span, true);
    }

    /**
     * Handle the enableMic request
     */
    public final void enableMic2(final String json, final hy.a_2 ack) {
        final Map<String, String> attrs = new HashMap<>();
        attrs.put("level", "ALL");
        SpanScope trace = TelemetryHub.startDebugSpan("WebSocket REQ: enableMic", attrs, EventCategory.MEDIA);

        try {
            // The body must be JSON with a "data" object. A missing "data" goes to the catch, and
            // ack is then not called. A missing peerId becomes an empty string.
            org.json.JSONObject j = new org.json.JSONObject(json).getJSONObject("data");
            String peerId = j.optString("peerId");

            for (RoomListener l : SessionRegistry.getListeners()) {
                l.onProducerAdded(peerId, trace);
            }

            ack.call("");
            if (trace != null) {
                TelemetryHub.endSpanWithMessage(trace, true, "EnableMic Request Completed");
            }
        } catch (Exception ex) {
            this.room.emitNotification("error", "Error enabling mic: " + ex.getMessage());
            if (trace != null) {
                TelemetryHub.endSpanWithMessage(trace, false, "EnableMic Request Failed \n" + ex.getMessage());
            }
        }
    }

    /**
     * Disable screen share
     */
    public final void disableScreenShareImpl2(final SpanScope span, final boolean emitEvent) {
        TelemetryHub.logInternal("disableScreenShareImpl()");
        EventCategory eventCategory = EventCategory.MEDIA;

        SpanScope trace = TelemetryHub.startSpanInCategory(
                "Disabling Screen Share",
                null,
                span,
                eventCategory,
                span == null ? LogCategory.TELEMETRY : LogCategory.DEBUG);

        if (!isSessionActive() && emitEvent) {

            org.json.JSONObject error = ErrorCodes.getError(3001);
            String message = error.optString("message");
            for (RoomListener l : SessionRegistry.getListeners()) {
                l.onHandRaised(error);
            }
            TelemetryHub.endSpanWithMessage(trace, false, message);
            return;
        }

        Producer screen = this.screenProducer;
        if (screen == null) {
            if (trace != null) {
                Map<String, String> errorDetail = new HashMap<>();
                errorDetail.put("error", "Error in disableCam() :: Webcam is already disabled");
                errorDetail.put("peerId", this.peerId);
                TelemetryHub.recordSpanError(trace, "Attempted to call disableScreenShare() while the screen-share is already disabled", errorDetail);
            }
            return;
        }

        // The id is captured before j() is called, and the closeProducer payload lambda uses this
        // copy rather than reading the field later.
        String sharedProdId = screen.m();

        SpanScope streamTrace = null;
        if (trace != null) {
            Map<String, String> streamAttrs = new HashMap<>();
            streamAttrs.put("producerId", sharedProdId);
            streamTrace = TelemetryHub.startDebugSpanWithObject(
                    "Stopping Screen Share Stream transmission",
                    streamAttrs,
                    trace,
                    eventCategory);
        }

        this.screenProducer.j();
        this.room.onProducerClosed(this.screenProducer.m());
        this.clearListeners();
        for (RoomListener l : SessionRegistry.getListeners()) {
            l.onConsumerCreated(this.screenProducer.m(), trace);
        }
        Map<String, String> eventAttrs = new HashMap<>();
        eventAttrs.put("kind", "share");
        eventAttrs.put("peerId", this.peerId);

        TelemetryHub.emitSpanEvent("Emitting STREAM_DISABLED Event", eventAttrs, trace,
                EventCategory.MEDIA, LogCategory.TELEMETRY);


        SpanScope shareSpan = null;

        try {
            if (trace != null) {
                shareSpan = TelemetryHub.startDebugSpanWithObject("Disposing Screenshare Track", null, trace, eventCategory);
            }
            // The screen-share track is disposed before ScreenShareService is stopped.
            this.deviceHelper.disposeScreenShareTrack();
            Intent stopSrvIntent = new Intent(this.context, ScreenShareService.class);
            this.context.stopService(stopSrvIntent);

            if (shareSpan != null) {
                TelemetryHub.endSpanWithMessage(shareSpan, true, "Screenshare track disposed");
            }
            if (this.producerHandles.containsKey("shareProducer")) {
                MetricsProbe probe = producerHandles.get("shareProducer");
                if (probe != null) {
                    probe.stop();
                    SessionRegistry.getReporter().removeProbe(probe);

                }

                this.producerHandles.remove("shareProducer");
            }

            this.signalingClient.emitSyncWith("closeProducer", json -> {
                addProducerId(sharedProdId, json);
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            this.room.emitNotification("error", "Error closing server-side screenshare Producer: " + ex.getMessage());

            // End screenshare disposal span with error
            if (shareSpan != null) {
                TelemetryHub.endSpanWithMessage(shareSpan, false, "Error disposing screenshare track");
            }

            // End stream transmission span with error
            if (streamTrace != null) {
                TelemetryHub.endSpanWithMessage(streamTrace, false, "disableScreenShare() Failed \n Exception " + ex.getMessage());
            }

            // End disable screen share span with error
            if (trace != null) {
                TelemetryHub.endSpanWithMessage(trace, false, "disableScreenShare() Failed \n Exception " + ex.getMessage());
            }
        }

        // Cleared whether or not the try block succeeded, so a later call takes the "already
        // disabled" branch.
        this.screenProducer = null;

        if (streamTrace != null) {
            TelemetryHub.endSpanWithMessage(streamTrace, true,
                    "Screen Share Stream transmission stopped successfully");
        }
        // screenShareTrace is ended and cleared only when this call opened a trace span.
        if (trace != null) {
            TelemetryHub.endSpanWithMessage(screenShareTrace, true,
                    "Screen Share Stream ended");
            screenShareTrace = null;
            TelemetryHub.endSpanWithMessage(trace, true, "Screen share turned off successfully");
        }
    }

    public final void addWebcamProducerIdTo(org.json.JSONObject json) {
        JsonUtils.putSafely(json, "producerId", this.sessionId);
    }

    /**
     * Handle the enableWebcam request
     */
    public final void enableWebcam2(final String json, final hy.a_2 ack) {
        final Map<String, String> attrs = new HashMap<>();
        attrs.put("level", "ALL");
        SpanScope trace = TelemetryHub.startDebugSpan("WebSocket REQ: enableWebcam", attrs, EventCategory.MEDIA);

        try {
            // Same request shape as enableMic2. ack is called only when parsing and all listeners
            // succeed.
            org.json.JSONObject j = new org.json.JSONObject(json).getJSONObject("data");
            String peerId = j.optString("peerId");

            for (RoomListener l : SessionRegistry.getListeners()) {
                l.onTrackSubscribed(peerId, trace);
            }

            ack.call("");
            if (trace != null) {
                TelemetryHub.endSpanWithMessage(trace, true, "EnableWebCam Request Completed");
            }
        } catch (Exception ex) {
            this.room.emitNotification("error", "Error enabling mic: " + ex.getMessage());
            if (trace != null) {
                TelemetryHub.endSpanWithMessage(trace, false, "EnableWebCam Request Failed \n" + ex.getMessage());
            }
        }
    }

    public final void disposeTransportDevice2(final SpanScope span) {
        TelemetryHub.logInternal("disposeTransportDevice()");
        SpanScope trace = TelemetryHub.startDebugSpanWithObject("Disposing Transports & Devices", null, span,
                EventCategory.MEETING);
        // Disposes the send transport, then the receive transport, then the device, nulling each
        // field, so a repeated call skips what is already gone.
        Transport send = this.sendTransport;
        if (send != null) {
            send.d();
            this.sendTransport = null;
        }
        Transport recv = this.recvTransport;
        if (recv != null) {
            recv.d();
            this.recvTransport = null;
        }
        if (this.device != null) {
            this.device.m();
            this.device = null;
        }
        TelemetryHub.endSpanWithMessage(trace, true, "Transport & Device Disposed Successfully");
    }

    public final void onNewConsumerImpl(final org.json.JSONObject data, final hy.a_2 callback) {
        // Requests are answered with a 403 error response and go no further unless leaving is set.
        if (!this.leaving) {
            callback.call(this.errorResponse(403, "unknown webSocket method", "onNewConsumerImpl"));
            return;
        }

        try {
            String peerId = data.getString("peerId");
            final String producerId = data.getString("producerId");
            final String id = data.getString("id");
            final String kind = data.getString("kind");
            String type = data.getString("type");
            final org.json.JSONObject rtpParameters = data.getJSONObject("rtpParameters");
            final org.json.JSONObject appData = data.getJSONObject("appData");
            boolean producerPaused = data.optBoolean("producerPaused", false);
            // The value is discarded, but getString throws when transportId is missing, so a
            // message without it goes to the outer catch and no consumer is created.
            data.getString("transportId");

            final Map<String, String> initialAttrs = new HashMap<>();
            initialAttrs.put("peerId", peerId);
            initialAttrs.put("producerId", producerId);
            initialAttrs.put("kind", kind);

            SpanScope trace = this.consumers2.get(peerId);

            String displayKind = "video";
            // A true share flag in appData takes precedence over the track kind, so a shared video
            // is labelled "Share".
            if (appData != null && appData.optBoolean("share")) {
                displayKind = "Share";
            } else if ("video".equals(kind)) {
                displayKind = "video";
            } else if ("audio".equals(kind)) {
                displayKind = "audio";
            } else {
                displayKind = kind;
            }

            SpanScope span = TelemetryHub.startDebugSpanWithObject("Starting participant's " + displayKind + " stream",
                    initialAttrs, trace, EventCategory.MEDIA);
            // The consumer-id entries in consumerEvents and consumerPeerIds are written only when
            // a span was started, so their absence does not mean the consumer is missing.
            if (span != null) {
                this.consumerEvents.put(id, span);
                this.consumerPeerIds.put(id, peerId);
            }

            Consumer c = this.recvTransport.i(
                    consumer -> {
                        this.onTransportClosed(peerId, trace, consumer);
                    },
                    id, // Consumer id
                    producerId, // Producer id
                    kind, // Track kind
                    rtpParameters.toString(),
                    appData.toString());
            // Chooses the tag passed to attachReceiverTransform: "share" only when appData has
            // share set to true, otherwise the track kind.
            String mediaTag = (appData != null && appData.has("share") && appData.getBoolean("share"))
                    ? "share"
                    : kind;

            this.room.addConsumer(peerId, type, c, producerPaused);
            MetricsProbe probe = null;
            try {
                if (c != null) {
                    org.json.JSONObject consumerConfig = new org.json.JSONObject();
                    JsonUtils.putSafely(consumerConfig, "name", "consumer-".concat(c.p()));
                    JsonUtils.putSafely(consumerConfig, "meetingId", this.meetingId);
                    JsonUtils.putSafely(consumerConfig, "peerId", peerId);
                    org.json.JSONObject rtpParams = this.room.getStatsStore().getValue()
                            .getStatsParams(
                                    c.p());
                    probe = SessionRegistry.getReporter().createProbe(rtpParams, consumerConfig);
                    int[] statsTickCounter = {0};
                    probe.start();
                    probe.setStatsListener(stats -> {
                        try {
                            String streamName;
                            // The stream name depends only on whether the share key is present,
                            // not on its value. mediaTag also requires the value to be true.
                            // Shared audio is stored as "shareAudio", other shared kinds as
                            // "share", and everything else under its kind.
                            if (appData.has("share")) {
                                streamName = kind.equals("audio") ? "shareAudio" : "share";
                            } else {
                                streamName = kind;
                            }

                            // Builds the consumerStats -> peerId -> streamName array path one
                            // level at a time, so the first sample for a new peer or stream
                            // creates its containers before anything is appended.
                            if (!this.producerStats.has("consumerStats")) {
                                JsonUtils.putSafely(this.producerStats, "consumerStats", new org.json.JSONObject());
                            }

                            if (!this.producerStats.getJSONObject("consumerStats").has(peerId)) {
                                JsonUtils.putSafely(this.producerStats.getJSONObject("consumerStats"), peerId,
                                        new org.json.JSONObject());
                            }

                            if (!this.producerStats.getJSONObject("consumerStats").getJSONObject(peerId)
                                    .has(streamName)) {
                                JsonUtils.putSafely(this.producerStats.getJSONObject("consumerStats").getJSONObject(peerId),
                                        streamName, new org.json.JSONArray());
                            }

                            org.json.JSONArray streamStats = stats.getJSONArray(c.q());
                            JsonUtils.putSafely(this.consumerStatsById, c.p(), streamStats);

                            // Keep every fifth stats sample
                            if (statsTickCounter[0] % 5 == 0) {
                                for (int i = 0; i < streamStats.k(); i++) {
                                    org.json.JSONObject sItem = streamStats.f(i);
                                    this.producerStats.getJSONObject("consumerStats").getJSONObject(peerId)
                                            .getJSONArray(streamName)
                                            .w(sItem);
                                }
                            }
                            statsTickCounter[0]++;

                        } catch (JSONException exception) {
                            TelemetryHub.logInternal("error in onNewConsumer :: onStatsChanged: " + exception.getMessage());
                            exception.printStackTrace();

                        }
                    });

                    // Stored under "consumer-" plus the consumer id, the same name given to the
                    // probe.
                    this.producerHandles.put("consumer-".concat(c.p()), probe);

                }
            } catch (Exception e) {
                TelemetryHub.logInternal("VideoSDKTelemetry onNewConsumer() : " + e.getMessage());

            }

            // Track consumer object for cleanup
            this.consumers.put(c.p(),
                    new NotificationHandler.ConsumerEntry(peerId, c, probe));

            for (RoomListener l : SessionRegistry.getListeners()) {
                l.onConsumerReady(peerId, type, c, span);
            }

            Map<String, String> eventAttrs = new HashMap<>();
            eventAttrs.put("kind", kind);
            eventAttrs.put("peerId", peerId);

            TelemetryHub.emitSpanEvent("Emitting STREAM_ENABLED Event", eventAttrs, span,
                    EventCategory.MEDIA, LogCategory.TELEMETRY);
            if (span != null) {
                TelemetryHub.endSpanWithMessage(span, true, "Stream started successfully");
            }

            // Runs after the stream span has already been ended as successful.
            attachReceiverTransform(c.s(), peerId, mediaTag);

            // If client is closed, immediately pause the consumer
            if ("video".equals(c.q()) && this.room.getClientState().getValue().isClosed()) {
                this.pauseConsumer2(c);
            }

            // The callback is answered only on success. When an exception reaches the outer catch,
            // the room gets an "error" notification and callback is never called.
            callback.call("");
        } catch (Exception e) {
            TelemetryHub.logInternal("error in onNewConsumer: " + e.getMessage());

            // Emit error notification to room listeners
            this.room.emitNotification("error", "Error creating a Consumer: " + e.getMessage());
        }
    }

    public final void stopBackgroundService() {
        if (VideoSdk.mediaClient != null) {
            VideoSdk.mediaClient.stopBackgroundService();
        }
    }

    public final void onPinStateChanged2(String json, hy.a_2 response) {

        try {
            org.json.JSONObject jsonData = new org.json.JSONObject(json);
            org.json.JSONObject data = jsonData.getJSONObject("data");
            String peerId = data.getString("peerId");
            org.json.JSONObject state = data.getJSONObject("state");
            String pinnedBy = data.getString("pinnedBy");
            org.json.JSONObject pendingData;
            // Each peer has one pending record with cam and share both defaulting to false. Only
            // the keys present in state are overwritten.
            if (!pendingActions.containsKey(peerId)) {
                pendingData = new org.json.JSONObject();
                JsonUtils.putSafely(pendingData, "cam", Boolean.FALSE);
                JsonUtils.putSafely(pendingData, "share", Boolean.FALSE);
                pendingActions.put(peerId, pendingData);
            }

            pendingData = (org.json.JSONObject) pendingActions.get(peerId);

            if (state.has("cam")) {
                JsonUtils.putSafely(pendingData, "cam", state.getBoolean("cam"));
            }

            if (state.has("share")) {
                JsonUtils.putSafely(pendingData, "share", state.getBoolean("share"));
            }

            pendingActions.put(peerId, pendingData);

            org.json.JSONObject pinEvent = new org.json.JSONObject();
            JsonUtils.putSafely(pinEvent, "peerId", peerId);
            JsonUtils.putSafely(pinEvent, "state", state);
            JsonUtils.putSafely(pinEvent, "pinnedBy", pinnedBy);
            for (RoomListener l : SessionRegistry.getListeners()) {
                l.onPeerLeft(pinEvent);
            }

            // Emit pin state change event
            try {
                String pinnedState = "";
                boolean isPinned = false;

                // When state carries both keys, the event reports cam. If it carries neither,
                // pinnedState stays empty and the event is reported as an unpin.
                if (state.has("cam")) {
                    pinnedState = "Cam";
                    isPinned = state.optBoolean("cam", false);
                } else if (state.has("share")) {
                    pinnedState = "Share";
                    isPinned = state.optBoolean("share", false);
                }

                String eventName = isPinned ? "Emitted PinStateChanged" : "Emitted UnpinStateChanged";

                Map<String, String> attrib = new HashMap<>();
                attrib.put("state", pinnedState);

                if (isPinned) {
                    attrib.put("pinnedTo", peerId);
                    attrib.put("pinnedBy", pinnedBy);
                } else {
                    attrib.put("unpinnedTo", peerId);
                    attrib.put("unpinnedBy", pinnedBy);
                }

                TelemetryHub.emitSpanEvent(eventName, attrib, null,
                        EventCategory.PARTICIPANT, LogCategory.TELEMETRY);
            } catch (Exception e) {
                TelemetryHub.logComponent("VideoSDKTelemetry onPinStateChanged : " + e.getMessage(), EventCategory.PARTICIPANT);

            }

            // The record is dropped once both flags are false. For example, {cam:true} followed by
            // {cam:false} removes the peer, while {cam:false} with share still true keeps it.
            if (pendingData.getBoolean("share") == Boolean.FALSE && pendingData.getBoolean("cam") == Boolean.FALSE) {
                pendingActions.remove(peerId);
            }

            response.call("");
        } catch (Exception e) {
            TelemetryHub.logInternal("error in onPinStateChanged(): " + e.getMessage());

            e.printStackTrace();
            this.room.emitNotification("error", "Error in onPinStateChanged: " + e.getMessage());
        }

    }

    /**
     * Pause consumer
     */

    public void pauseConsumer2(Consumer consumer) {

        TelemetryHub.logInternal("pauseConsumer()");
        // Does nothing without a main handler. Otherwise the pause runs later on that handler, not
        // during this call.
        if (this.mainHandler != null) {
            this.mainHandler.post(() -> {
                pauseStream(consumer);
            });
        }
    }

    public final void enableCam2(final CustomAudioTrackWrapper track, final SpanScope span) {
        this.enableCamImpl2(track, span);
        // The microphone flag is cleared after enableCamImpl2 returns.
        this.room.setMicEnabled(false);
    }


    public void pubsubPublish2(String topic, String message, org.json.JSONObject options, org.json.JSONObject extraData) {
        TelemetryHub.logInternal("pubsubPublish()");

        try {
            // A non-null signalingClient is taken to mean the meeting was joined. Publishing is
            // posted to mainHandler; otherwise error 3001 goes to the listeners.
            if (this.signalingClient != null) {
                this.mainHandler.post(() -> {
                    this.publishPubSub(topic, message, options, extraData);
                });
            } else {
                TelemetryHub.logComponent("Error in PubSub.publish() :: Action performed before meeting joined", EventCategory.INTERNAL);

                org.json.JSONObject error = ErrorCodes.getError(3001);
                if (error != null) {
                    try {

                        Map<String, String> map = new HashMap<>();
                        map.put("error", "Error in PubSub.publish() :: Action performed before meeting joined");

                        TelemetryHub.logInternalErrorDetails(error.getString("message"), map);
                        for (RoomListener l : SessionRegistry.getListeners()) {
                            l.onHandRaised(error);
                        }
                    } catch (JSONException e) {
                        TelemetryHub.logInternal("pubsubPublish() | jsonException");
                    }
                }

            }

        } catch (Exception e) {
            TelemetryHub.logInternal("error in pubsubPublish(): " + e.getMessage());
            this.room.emitNotification("error", "Error in pubsubPublish: " + e.getMessage());
        }
    }

}
