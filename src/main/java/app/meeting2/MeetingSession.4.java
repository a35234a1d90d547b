package app.meeting2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import app.crypto.FrameKeyStore;
import json.JsonArray;
import json.JsonObject;
import app.zendanex.ProducerRegistry;
import app.meeting.CodecParams;
import app.meeting.CustomAudioTrackWrapper;
import app.meeting.SessionRegistry;
import app.meeting.VideoSdk;
import app.socket.SocketClient;
import app.stats2.MetricsProbe;
import app.telemetry.EventType;
import app.telemetry.LogCategory;
import app.telemetry.SpanScope;
import app.telemetry.TelemetryFacade;
import io.github.crow_misia.zendanex.Device;
import io.github.crow_misia.zendanex.Producer;
import io.github.crow_misia.zendanex.RecvTransport;
import io.github.crow_misia.zendanex.SendTransport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.webrtc.AudioTrack;
import org.webrtc.RTCUtils;
import org.webrtc.RtpParameters;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;

/**
 * Per-meeting state for the local peer. Public entry points post their work to mainHandler, or to
 * mediaHandler for onMicStarted, and return at once. Fields are public and mutable; the volatile
 * ones guarantee that writes on one handler thread are visible on the others.
 */
public class MeetingSession extends NotificationHandler {

    // ── Handler-threading ─────────────────────────────────────────────────────────
    public final Handler eventHandler;
    public final Handler mainHandler;
    public final Handler mediaHandler;

    // ── Core references ───────────────────────────────────────────────────────────
    public final Context context;
    public final String logTag;
    public final SharedPreferences prefs;

    // ── Meeting identity ──────────────────────────────────────────────────────────
    public final String meetingId;
    public final String peerId;

    // ── Mutable session fields ────────────────────────────────────────────────────
    public boolean canSend;
    public SocketClient signalingClient;
    public Device device;
    public SendTransport sendTransport;
    public RecvTransport recvTransport;
    public AudioTrack audioTrack;
    public Producer videoProducer;
    public Producer audioProducer;
    public Producer screenProducer;
    public String sessionId;

    // ── WebRTC helper scaffolding ─────────────────────────────────────────────────
    public MediaFactory deviceHelper;

    // ── Maps for Track/Consumer ───────────────────────────────────────────────────
    public final Map<String, MetricsProbe> producerHandles;

    // ── Telemetry spans ───────────────────────────────────────────────────────────
    public volatile SpanScope audioNegotiation;
    public SpanScope entryEvent;
    public SpanScope audioSpan;
    public SpanScope modeSpan;
    public SpanScope joinSpan;
    public volatile SpanScope pendingSpan;

    // ── State ─────────────────────────────────────────────────────────────────────
    public boolean audioRequested;
    public volatile boolean joined;

    // ── Other managers ────────────────────────────────────────────────────────────
    public final Map<String, Object> tracks;
    /**
     * Concurrent maps allow access from several handler threads without external locking.
     */
    public final Map<String, Object> consumerEvents = new ConcurrentHashMap<>();
    public final Map<String, Object> consumerPeerIds = new ConcurrentHashMap<>();

    // ── Producer stats ───────────────────────────────────────────────────────────
    public JsonObject audioStats = new JsonObject();
    public boolean audioSending = false;
    public JsonObject producerStats = new JsonObject();
    public boolean camProducing;

    /**
     * The unsubscribe is posted to mainHandler only once a signaling client exists. Before that,
     * nothing is sent and error 3001 goes to every listener through onHandRaised. Any exception is
     * logged, never thrown to the caller.
     */
    public void pubsubUnsubscribe2(String topic) {
        TelemetryFacade.logInternal("pubsubUnsubscribe()");

        try {
            if (signalingClient != null) {
                mainHandler.post(() -> unsubscribePubSub(topic));
            } else {
                TelemetryFacade.logComponent("Error in PubSub.Unsubscribe() :: Action performed before meeting joined", EventType.INTERNAL);
                JsonObject error = ErrorCodes.getError(3001);
                if (error != null) {
                    try {
                        Map<String, Object> details = new HashMap<>();
                        details.put("error", "Error in PubSub.Unsubscribe() :: Action performed before meeting joined");

                        // Record error in telemetry
                        TelemetryFacade.logInternalErrorDetails(error.getString("message"), details);
                        for (var l : SessionRegistry.getListeners()) {
                            l.onHandRaised(error);
                        }
                    } catch (JSONException e) {
                        TelemetryFacade.logInternal("pubsubUnsubscribe() | jsonException");
                    }
                }
            }
        } catch (Exception e) {
            TelemetryFacade.logInternal("error in pubsubUnsubscribe(): " + e.getMessage());
            Analytics.logEvent("error", "Error in pubsubUnsubscribe: " + e.getMessage());
        }
    }

    /**
     * Picks the key for incoming frames. A non-empty helper.key always wins; only when it is null
     * or empty is the per-peer entry for peerId used. With no store, or no usable key, no
     * transform is attached.
     */
    public final void attachReceiverTransform(RtpReceiver receiver, String peerId, String streamId) {
        FrameKeyStore helper = VideoSdk.getStatsCollector();
        if (helper != null) {
            // 🔒 Priority 1: direct key
            byte[] directKey = helper.key;
            if (directKey != null && directKey.length > 0) {
                attachDecryptor(receiver, peerId, helper, directKey, streamId);
            } else {
                // 🗝️ Priority 2: fall back to the per-peer key
                String key = (String) helper.keysByPeer.get(peerId);
                if (key != null && !key.isEmpty()) {
                    // The per-peer key is stored as a String, and getBytes() encodes it with the
                    // platform default charset, which is UTF-8 on Android. The sender side uses
                    // the same conversion, so the same string gives identical key bytes in both
                    // directions.
                    attachDecryptor(receiver, peerId, helper, key.getBytes(), streamId);
                }
            }
        }
    }

    public final void enableMicWithTrack(CustomAudioTrackWrapper track, SpanScope trace) {
        enableMicImpl2(track, trace);
    }

    /**
     * Only closes the join span, and does so later on mainHandler.
     */
    public void requestEntry2() {
        TelemetryFacade.logInternal("requestEntry()");
        mainHandler.post(this::finishJoinSpan);
    }

    /**
     * Outgoing counterpart of attachReceiverTransform, with the same priority: a non-empty shared
     * key first, then the per-peer string key, otherwise nothing is attached.
     */
    public final void attachSenderTransform(RtpSender sender, String peerId, String streamId) {
        FrameKeyStore helper = VideoSdk.getStatsCollector();
        if (helper != null) {
            // 🔒 Priority 1: direct key
            byte[] directKey = helper.key;
            if (directKey != null && directKey.length > 0) {
                attachEncryptor(sender, peerId, streamId, helper, directKey);
            } else {
                // 🗝️ Priority 2: fall back to the per-peer key
                String key = (String) helper.keysByPeer.get(peerId);
                if (key != null && !key.isEmpty()) {
                    attachEncryptor(sender, peerId, streamId, helper, ((String) helper.keysByPeer.get(peerId)).getBytes());
                }
            }
        }
    }

    public final void onMicStarted() {
    }

    /**
     * entryEvent is the field form of requestSpan and is cleared once ended. A null response is
     * logged as "Entry Denied" in the child span, yet the request span still ends as successful;
     * only an exception ends it as failed.
     */
    public final void sendEntryRequest(SpanScope trace) {
        TelemetryFacade.logInternal("requestEntryImpl()");
        SpanScope requestSpan = entryEvent = TelemetryFacade.startDebugSpanWithObject("Requesting Entry", null, trace, EventType.MEETING);
        try {

            SpanScope EntryResponse = TelemetryFacade.startDebugSpanWithObject("Entry Response", null, requestSpan, EventType.MEETING);
            String response = signalingClient.emitSyncWith("requestEntry", this::putDisplayName);
            TelemetryFacade.endSpanWithMessage(EntryResponse, true, (response != null) ? "Entry Allowed" : "Entry Denied");
            if (entryEvent != null) {
                Map<String, Object> metadata = new HashMap<>();
                metadata.put("response", response != null ? response : "null");
                TelemetryFacade.endSpanWithMessage(entryEvent, true, "Entry Response Received");
                entryEvent = null;
            }

        } catch (Exception error) {
            if (entryEvent != null) {
                TelemetryFacade.endSpanWithMessage(entryEvent, false, "Entry Request Failed" + error.getMessage());
            }
        }
    }

    /**
     * Both steps are posted, so this returns before the mic is enabled. audioRequested is set on
     * the calling thread after posting, so the main-thread task may run before this assignment
     * unless the caller is itself on mainHandler's thread.
     */
    public void enableMic3(CustomAudioTrackWrapper customTrack, SpanScope parentSpan) {
        TelemetryFacade.logInternal("enableMic()");

        mainHandler.post(() -> enableMicWithTrack(customTrack, parentSpan));
        mediaHandler.post(() -> onMicStarted());
        audioRequested = true;
    }

    /**
     * Payload callback for produceAndGetId. It requires sendTransport and audioProducer to be
     * non-null, and kind is always "audio".
     */
    public final void fillProducerParams(JsonObject data) {
        JsonUtils.putSafely(data, "transportId", sendTransport.e());
        JsonUtils.putSafely(data, "kind", "audio");
        JsonUtils.putSafely(data, "rtpParameters", JsonUtils.parseSafely(audioProducer.p()));
        JsonUtils.putSafely(data, "appData", JsonUtils.parseSafely(audioProducer.k()));
    }

    /**
     * Sent on the calling thread. Failures are logged and the span is ended as failed, never
     * rethrown. changeModeRequested stays null only if starting the span itself threw.
     */
    public final void changeMode4(String mode, SpanScope span) {
        SpanScope changeModeRequested = null;
        try {
            changeModeRequested = TelemetryFacade.startDebugSpanWithObject("Change Mode Requested", null, span, EventType.MEETING);
            signalingClient.emitSyncWith("changeMode", (data) -> addModeField(mode, data));
            if (changeModeRequested != null) {
                TelemetryFacade.endSpanWithMessage(changeModeRequested, true, "Change mode request sent successfully");
            }
        } catch (Exception e) {
            Analytics.logEvent("error", "Could not change mode: " + e.getMessage());
            if (changeModeRequested != null) {
                TelemetryFacade.endSpanWithMessage(changeModeRequested, false, "Error in change mode \n " + e.getMessage());
            }
        }
    }

    /**
     * Runs on mainHandler, posted by enableMic3. The checks run in a fixed order: session active,
     * mic permission, existing producer, device present, device.n(), device.e("audio"), then
     * sendTransport. Every failing check disposes customTrack, because this method takes over the
     * caller's track and it would otherwise never be used. audioNegotiation is ended once and
     * cleared on every exit, so the next call starts a fresh span.
     */
    public final void enableMicImpl2(CustomAudioTrackWrapper customTrack, SpanScope parent) {
        TelemetryFacade.logComponent("enableMicImpl() custom track = " + (customTrack != null), EventType.MEDIA);

        // ───────────── start of audio enable ────────────
        String message1 = customTrack != null ? "Enabling Microphone with Custom Audio Track" : "Enabling Microphone without Custom Audio Track";

        Map<String, Object> Metadata = new HashMap<>();
        Metadata.put("micPermissionStatus", String.valueOf(hasPermission("android.permission.RECORD_AUDIO")));
        Metadata.put("customAudioTrack", customTrack != null ? customTrack.getConfig() : "null");

        // A top-level call, one with no parent span, logs under TELEMETRY; a nested call logs
        // under DEBUG.
        audioNegotiation = TelemetryFacade.startSpanInCategory(message1, Metadata, parent, EventType.MEDIA, parent == null ? LogCategory.TELEMETRY : LogCategory.DEBUG);

        // ------------------------------------------------------------------
        //   Sanity checks
        // ------------------------------------------------------------------
        if (!isSessionActive()) {
            // When getError returns null, listeners are not told and the span ends with an empty
            // message.
            JsonObject error = ErrorCodes.getError(3001);
            String errorMessage = "";
            if (error != null) {
                errorMessage = error.optString("message");
                for (var l : SessionRegistry.getListeners()) {
                    l.onHandRaised(error);
                }
            }
            if (customTrack != null) {
                try {
                    customTrack.getTrack().dispose();
                } catch (Exception e) {
                    TelemetryFacade.logInternal("Error in enableMic(): " + e.getMessage());
                }
            }
            if (audioNegotiation != null) {
                TelemetryFacade.endSpanWithMessage(audioNegotiation, false, errorMessage);
                audioNegotiation = null;
            }
            return;
        }

        if (!hasPermission("android.permission.RECORD_AUDIO")) {
            JsonObject error = ErrorCodes.getError(3003);
            String errorMessage = "";
            if (error != null) {
                errorMessage = error.optString("message");
                for (var l : SessionRegistry.getListeners()) {
                    l.onHandRaised(error);
                }
            }
            if (customTrack != null) {
                try {
                    customTrack.getTrack().dispose();
                } catch (Exception e) {
                    TelemetryFacade.logComponent("Error disposing track in enableMic(): " + e.getMessage(), EventType.MEDIA);
                }
            }
            if (audioNegotiation != null) {
                Map<String, Object> metadata = new HashMap<>();
                metadata.put("error", "Error in unmuteMic() :: Microphone permission not allowed");
                TelemetryFacade.recordSpanError(audioNegotiation, errorMessage, metadata);
                audioNegotiation = null;
            }
            return;
        }

        // An existing producer is reused instead of building a new one. On this path customTrack
        // is neither used nor disposed. When o() returns false, the call stops here and records an
        // error on the span.
        if (audioProducer != null) {
            if (!audioProducer.o()) {
                Map<String, Object> telemetryData = new HashMap<>();
                telemetryData.put("peerId", this.peerId);
                telemetryData.put("error", "Error in unmuteMic() :: Microphone is already enabled");

                if (audioNegotiation != null) {
                    String errorMsg = "Attempted to call enableWebcam() while the webcam is already enabled";
                    TelemetryFacade.recordSpanError(audioNegotiation, errorMsg, telemetryData);
                    audioNegotiation = null;
                }
                return;
            }

            SpanScope produceSpan = TelemetryFacade.startSpanInCategory("Starting Audio Stream transmission", null, audioNegotiation, EventType.MEDIA, LogCategory.DEBUG);
            audioProducer.u();
            attachSenderTransform(audioProducer.q(), peerId, "audio");

            Analytics.addProducer(audioProducer);

            audioSending = true;

            for (var l : SessionRegistry.getListeners()) {
                l.onProducerCreated(audioProducer, audioNegotiation);
            }

            Map<String, Object> streamEventAttributes = new HashMap<>();
            streamEventAttributes.put("peerId", peerId);
            streamEventAttributes.put("kind", "audio");
            TelemetryFacade.emitSpanEvent("Emitting STREAM_ENABLED Event", streamEventAttributes, audioNegotiation, EventType.MEDIA, LogCategory.TELEMETRY);

            try {
                // sessionId changes only if produceAndGetId completes without throwing. On an
                // exception the earlier id stays, and stats setup still goes ahead.
                sessionId = produceAndGetId(this::fillProducerParams);
            } catch (Exception e) {
                TelemetryFacade.logInternal("Error in enableMic(): " + e.getMessage());
                e.printStackTrace();
            }

            try {
                if (audioProducer != null) {

                    JsonObject probeobj = new JsonObject();
                    JsonUtils.putSafely(probeobj, "name", "producer-".concat(audioProducer.m()));
                    JsonUtils.putSafely(probeobj, "meetingId", meetingId);
                    JsonUtils.putSafely(probeobj, "peerId", "producer-mic-".concat(peerId));
                    MetricsProbe smartProbe = SessionRegistry.getProbeFactory().create(((ProducerRegistry) Analytics.getProducerRegistry().getValue()).getById(audioProducer.m()), probeobj);
                    // A one-element array lets the lambda advance the counter. Each probe gets its
                    // own count, starting at 0.
                    final int[] reportCount = {0};

                    smartProbe.start();
                    // The reuse path sends stats to onProducerStats, while the new-producer path
                    // below uses updateAudioStats.
                    smartProbe.setStatsListener((stats) -> onProducerStats(reportCount, stats));
                    // The fixed key "micProducer" means this replaces any probe stored by an
                    // earlier call.
                    producerHandles.put("micProducer", smartProbe);

                }
            } catch (Exception e) {
                TelemetryFacade.logInternal("error in enableMic :: onStatsChanged(): " + e.getMessage());
            }

            TelemetryFacade.endSpanWithMessage(produceSpan, true, "Audio Stream transmission started successfully");

            if (audioNegotiation != null) {
                TelemetryFacade.endSpanWithMessage(audioNegotiation, true, "Microphone turned on successfully");
                audioNegotiation = null;
            }
            onReadyCountdown();
            return;
        }

        if (device == null) {
            if (customTrack != null) {
                try {
                    customTrack.getTrack().dispose();
                } catch (Exception e) {
                    TelemetryFacade.logComponent("Error disposing track: " + e.getMessage(), EventType.MEDIA);
                }
            }
            if (audioNegotiation != null) {
                TelemetryFacade.endSpanWithMessage(audioNegotiation, false, "Device not found");
                audioNegotiation = null;
            }
            return;
        }
        if (!device.n()) {
            if (customTrack != null) {
                try {
                    customTrack.getTrack().dispose();
                } catch (Exception e) {
                    TelemetryFacade.logComponent("Error disposing track: " + e.getMessage(), EventType.MEDIA);
                }
            }
            if (audioNegotiation != null) {
                TelemetryFacade.endSpanWithMessage(audioNegotiation, false, "Device not loaded");
                audioNegotiation = null;
            }
            return;
        }
        if (!device.e("audio")) {
            if (customTrack != null) {
                try {
                    customTrack.getTrack().dispose();
                } catch (Exception e) {
                    TelemetryFacade.logComponent("Error disposing track: " + e.getMessage(), EventType.MEDIA);
                }
            }
            if (audioNegotiation != null) {

                Map<String, Object> telemetryData = new HashMap<>();
                telemetryData.put("peerId", this.peerId);
                telemetryData.put("error", "Error in unmuteMic() :: Microphone access unavailable");

                String errorMsg = "Microphone device cannot able to produce audio: Unable to produce audio stream. Please ensure your device is compatible.";
                TelemetryFacade.recordSpanError(audioNegotiation, errorMsg, telemetryData);
                audioNegotiation = null;
            }
            return;
        }
        if (sendTransport == null) {
            if (customTrack != null) {
                try {
                    customTrack.getTrack().dispose();
                } catch (Exception e) {
                    TelemetryFacade.logComponent("Error disposing track: " + e.getMessage(), EventType.MEDIA);
                }
            }
            if (audioNegotiation != null) {
                TelemetryFacade.endSpanWithMessage(audioNegotiation, false, "SendTransport not ready");
                audioNegotiation = null;
            }
            return;
        }

        // ───────────── pick the track to send; an ended custom track falls back to the default one ─────────────
        if (customTrack != null) {
            try {
                if (customTrack.getTrack().state().name().equals("ENDED")) {
                    TelemetryFacade.emitEvent("Custom audio track is in ended state, reverting to default track", null, audioNegotiation, LogCategory.TELEMETRY, false);
                    customTrack = null;
                }
            } catch (Exception ignore) {
                // If the track's state cannot be read, it is treated like an ended track and the
                // default track is used.
                customTrack = null;
            }
        }

        // The default mic track is created once and kept in audioTrack, so later calls reuse it.
        // It is not created while a usable custom track is present.
        if (audioTrack == null && customTrack == null) {
            Map<String, Object> trackMetadata = new HashMap<>();
            // These options go only into the span metadata. createAudioTrack receives just the
            // context and the "mic" id.
            JsonObject audioOptions = new JsonObject();
            try {
                audioOptions.put("noiseSuppression", true);
                audioOptions.put("echoCancellation", true);
                audioOptions.put("autoGainControl", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            trackMetadata.put("config", audioOptions.toString());

            SpanScope createTrackSpan = TelemetryFacade.startDebugSpanWithObject("Creating Audio Track", trackMetadata, audioNegotiation, EventType.MEDIA);
            try {
                audioTrack = deviceHelper.createAudioTrack(context, "mic");
                audioTrack.setEnabled(true);
                TelemetryFacade.endSpanWithMessage(createTrackSpan, true, "Audio Track Generated");
            } catch (Exception e) {
                TelemetryFacade.endSpanWithMessage(createTrackSpan, false, "Audio Track Creation Failed");
            }
        }

        // encodings and Opus options for the producer; filled only for a custom track
        List<RtpParameters.Encoding> encodings = new ArrayList<>();
        JsonObject opusProfile = new JsonObject();
        if (customTrack != null) {
            tracks.put("micTrack", customTrack);
            Map<String, Object> configMetadata = new HashMap<>();
            configMetadata.put("config", customTrack.getConfig());
            SpanScope generateStreamSpan = TelemetryFacade.startSpanInCategory("Utilising provided Custom Track", configMetadata, audioNegotiation, EventType.MEDIA, LogCategory.DEBUG);

            try {
                // The profile is looked up by the custom track's config name. If the name or a
                // field is missing, the JSONException leaves encodings empty and opusProfile
                // possibly part-filled, and the producer below is still created with them.
                JsonObject audioConfig = CodecParams.getAudioProfiles().getJSONObject(customTrack.getConfig());
                opusProfile.put("opusStereo", audioConfig.get("stereo"));
                opusProfile.put("opusFec", audioConfig.get("fec"));
                opusProfile.put("opusDtx", audioConfig.get("dtx"));
                opusProfile.put("opusMaxPlaybackRate", audioConfig.get("maxPlaybackRate"));
                opusProfile.put("opusPtime", audioConfig.get("packetTime"));
                // bitRate is the only profile value placed in the encoding. The Opus settings
                // travel separately in opusProfile.
                encodings.add(RTCUtils.INSTANCE.genRtpEncodingParameters(null, true, 0.0, 0, 0, audioConfig.getInt("bitRate"), 0, 0, 1.0, null, false));
                TelemetryFacade.endSpanWithMessage(generateStreamSpan, true, "Audio stream configurations generated");
            } catch (JSONException e) {
                TelemetryFacade.endSpanWithMessage(generateStreamSpan, false, "Audio stream configurations generation failed");
                e.printStackTrace();
            }

            try {
                Map<String, Object> data1 = new HashMap<>();
                for (RtpParameters.Encoding encoding : encodings) {
                    data1.put("encoderConfig", String.valueOf(encoding));
                }
                data1.put("config", customTrack.getConfig());
            } catch (Exception e) {
                TelemetryFacade.logInternal("VideoSDKTelemetry enableMicImpl() : " + e.getMessage());
            }
        }

        SpanScope audioStreamTranmission = null;
        try {
            audioStreamTranmission = TelemetryFacade.startDebugSpanWithObject("Starting Audio Stream transmission", null, audioNegotiation, EventType.MEDIA);

            // With the default track, encodings is empty and opusProfile has no fields.
            // handleMicProducerClosed is registered as the close callback.
            audioProducer = sendTransport.i(this::handleMicProducerClosed, customTrack == null ? audioTrack : customTrack.getTrack(), encodings, String.valueOf(opusProfile));
            attachSenderTransform(audioProducer.q(), peerId, "audio");

            Analytics.addProducer(audioProducer);

            audioSending = true;

            // This m() value also names the stats probe, keys the producer registry lookup, and is
            // the key onProducerStats uses to store audio stats.
            sessionId = audioProducer.m();

            for (var l : SessionRegistry.getListeners()) {
                l.onProducerCreated(audioProducer, audioNegotiation);
            }
            try {
                if (audioProducer != null) {
                    JsonObject probeobj = new JsonObject();
                    JsonUtils.putSafely(probeobj, "name", "producer-".concat(audioProducer.m()));
                    JsonUtils.putSafely(probeobj, "meetingId", meetingId);
                    JsonUtils.putSafely(probeobj, "peerId", "producer-mic-".concat(peerId));
                    MetricsProbe smartProbe = SessionRegistry.getProbeFactory().create(((ProducerRegistry) Analytics.getProducerRegistry().getValue()).getById(audioProducer.m()), probeobj);
                    final int[] reportCount = {0};

                    smartProbe.start();
                    smartProbe.setStatsListener((stats) -> updateAudioStats(reportCount, stats));
                    producerHandles.put("micProducer", smartProbe);
                }
            } catch (Exception e2) {
                TelemetryFacade.logInternal("error in enableMic :: onStatsChanged(): " + e2.getMessage());
            }


            Map<String, Object> micStartedAttributes = new HashMap<>();
            micStartedAttributes.put("kind", "audio");
            micStartedAttributes.put("peerId", peerId);
            TelemetryFacade.emitSpanEvent("Emitting STREAM_ENABLED Event", micStartedAttributes, audioNegotiation, EventType.MEDIA, LogCategory.TELEMETRY);

            TelemetryFacade.endSpanWithMessage(audioStreamTranmission, true, "Audio Stream transmission started successfully");
        } catch (Exception error) {
            if (audioStreamTranmission != null) {
                TelemetryFacade.endSpanWithMessage(audioStreamTranmission, false, "Mic Producer Creation Failed");
            }
            TelemetryFacade.logComponent("error in enableMic(): " + error.getMessage(), EventType.MEDIA);
            Analytics.logEvent("error", "Error enabling microphone: " + error.getMessage());
            if (audioTrack != null) audioTrack.setEnabled(false);
            if (audioNegotiation != null) {
                TelemetryFacade.endSpanWithMessage(audioNegotiation, false, error.getMessage());
                audioNegotiation = null;
            }
            onReadyCountdown();
        }

        // Reached after success and after the catch alike. Only the success path still has an open
        // span at this point.
        if (audioNegotiation != null) {
            TelemetryFacade.endSpanWithMessage(audioNegotiation, true, "Microphone turned on successfully");
            audioNegotiation = null;
        }
        onReadyCountdown();
    }

    /**
     * Handles one stats report. It creates producerStats.producerStats.audio on first use and
     * keeps only the latest audio array per sessionId in audioStats. It then appends every entry
     * of each fifth report: with counts 0 to 10, reports 0, 5 and 10 are kept. A report without an
     * "audio" array throws, is logged, and does not advance the counter.
     */
    public final void onProducerStats(int[] reportCount, JsonObject stats) {
        try {
            if (!producerStats.has("producerStats")) JsonUtils.putSafely(producerStats, "producerStats", new JsonObject());
            if (!producerStats.getJSONObject("producerStats").has("audio"))
                JsonUtils.putSafely(producerStats.getJSONObject("producerStats"), "audio", new JsonArray());

            JsonUtils.putSafely(audioStats, sessionId, stats.getJSONArray("audio"));

            JsonArray statsArray = stats.getJSONArray("audio");
            for (int i = 0; i < statsArray.length(); i++) {
                JsonObject entry = statsArray.getObject(i);
                // keep every fifth report
                if (reportCount[0] % 5 == 0) {
                    producerStats.getJSONObject("producerStats").getJSONArray("audio").add(entry);
                }
            }
            reportCount[0]++;
        } catch (JSONException e) {
            TelemetryFacade.logInternal("error in enableMic :: onStatsChanged(): " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The arguments are captured and applied later on mainHandler; the call returns immediately.
     */
    public void setConsumerPreferredLayers2(String consumerId, int spatialLayer, int temporalLayer) {
        TelemetryFacade.logInternal("setConsumerPreferredLayers()");
        mainHandler.post(() -> setPreferredLayers(consumerId, spatialLayer, temporalLayer));
    }

    /**
     * With a null span nothing is emitted. Otherwise MODE_CHANGED is recorded before the span is
     * closed as successful.
     */
    public final void notifyModeChanged(SpanScope span, String mode) {
        if (span != null) {
            Map<String, Object> span_data = new HashMap<>();
            span_data.put("mode", mode);
            span_data.put("peerId", this.peerId);
            TelemetryFacade.emitSpanEvent("Emitting MODE_CHANGED Event", span_data, span, EventType.MEETING, LogCategory.TELEMETRY);
            TelemetryFacade.endSpanWithMessage(span, true, "Change Mode Completed Successfully");
        }
    }

    /**
     * The producer argument is not read. The current audioProducer field is removed from analytics
     * and announced to listeners as onConsumerCreated(id, null). Clearing the field makes the next
     * enableMic build a new producer instead of taking the reuse path. Nothing happens if the
     * field is already null.
     */
    public final void handleMicProducerClosed(Producer producer) {
        TelemetryFacade.logInternal("onTransportClose(), micProducer");
        if (audioProducer != null) {
            Analytics.removeProducer(audioProducer.m());
            for (var l : SessionRegistry.getListeners()) {
                l.onConsumerCreated(audioProducer.m(), null);
            }
            audioProducer = null;
        }
    }

}
