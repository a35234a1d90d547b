package app.meeting2;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import json.JsonArray;
import json.JsonObject;
import app.meeting.CodecParams;
import app.meeting.CustomAudioTrackWrapper;
import app.meeting.SessionRegistry;
import app.meeting.VideoSdk;
import app.socket.SocketClient;
import app.stats.StatsSourceProvider;
import app.stats2.MetricsProbe;
import app.telemetry.EventCategory;
import app.telemetry.LogCategory;
import app.telemetry.SpanScope;
import app.telemetry.TelemetryHub;
import io.github.crow_misia.zendanex.Device;
import io.github.crow_misia.zendanex.Producer;
import io.github.crow_misia.zendanex.RecvTransport;
import io.github.crow_misia.zendanex.SendTransport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.webrtc.AudioTrack;
import org.webrtc.RTCUtils;
import org.webrtc.RtpSender;
import org.webrtc.VideoTrack;

public class MeetingSession extends NotificationHandler {

    // Basic Information about the session
    public final String peerId;
    public final String meetingId;
    public final MediaSettings settings;
    public final SharedPreferences prefs;
    public final Context context;
    public String sessionId;
    public SocketClient signalingClient;
    public boolean canSend;

    public MediaFactory deviceHelper;
    public Device device;
    public SendTransport sendTransport;
    public RecvTransport recvTransport;

    public volatile boolean joined;

    /**
     * Concurrent map, so it can be read and written from different threads.
     */
    public final Map consumerPeerIds = new ConcurrentHashMap<>();
    public boolean camProducing;

    public AudioTrack audioTrack;
    public VideoTrack videoTrack;

    public Producer videoProducer;
    public Producer audioProducer;
    public Producer screenProducer;

    /**
     * A custom video track is stored here under the key "videoTrack".
     */
    public final Map tracks;
    /**
     * Stats probes, keyed by name, for example "camProducer".
     */
    public final Map producerHandles;


    public SpanScope joinSpan;
    public SpanScope audioSpan;
    public SpanScope modeSpan;
    public volatile SpanScope pendingSpan;
    public volatile SpanScope pendingAudioSpan;



    /**
     * Turns the camera on and produces video on the send transport. Every exit ends pendingSpan
     * and sets it to null. Each early return releases the capturer and disposes the track of a
     * supplied custom track, because that track will not be used.
     */
    public final void enableCamImpl2(CustomAudioTrackWrapper customTrack, SpanScope span) {
        TelemetryHub.logComponent("enableCamImpl(): customTrack = " + (customTrack != null), EventCategory.MEDIA);

        String spanName = customTrack != null ?
            "Enabling Webcam with Custom Video Track" :
            "Enabling Webcam without Custom Video Track";

        Map attributes = new HashMap<>();
        attributes.put("camPermissionStatus", String.valueOf(hasPermission(Manifest.permission.CAMERA)));
        attributes.put("customVideoTrack", customTrack != null ? customTrack.getEncoderConfig() : "null");
        attributes.put("multiStream", customTrack != null ?
            String.valueOf(customTrack.isMultiStream()) : "null");

        // A call that comes with a parent span logs under DEBUG. A top-level call logs under
        // TELEMETRY. Every branch below reads the span from the field, not from a local.
        pendingSpan = TelemetryHub.startSpanInCategory(
            spanName,
            attributes,
            span,
            EventCategory.MEDIA,
            span != null ? LogCategory.DEBUG : LogCategory.TELEMETRY
        );

        // When the session is not active, error 3001 goes to every registered listener. If the
        // code lookup returns null, no listener is told and the span ends with an empty message.
        if (!isSessionActive()) {
            String errorMessage = "";
            JsonObject error = ErrorCodes.getError(3001);
            if (error != null) {
                errorMessage = error.optString("message");
                List rs = SessionRegistry.getListeners();
                Iterator listeners = rs.iterator();

                while (listeners.hasNext()) {
                    RoomListener rl = (RoomListener) listeners.next();
                    rl.onError(error);
                }
            }

            if (customTrack != null) {
                try {
                    customTrack.getCapturer().release();
                    customTrack.getTrack().dispose();
                } catch (Exception e) {
                    TelemetryHub.logInternal("enableWebcam() | Error in enableWebcam() :: Not able to dispose track");
                }
            }

            if (pendingSpan != null) {
                TelemetryHub.endSpanWithMessage(pendingSpan, false, errorMessage);
                pendingSpan = null;
            }
            return;
        }

        try {
            // Production starts only when no video producer exists and camera permission is
            // granted. Either condition failing leads to the else branch, which tells the two
            // cases apart.
            if (videoProducer == null && hasPermission(Manifest.permission.CAMERA)) {
                if (device == null) {
                    if (customTrack != null) {
                        try {
                            customTrack.getCapturer().release();
                            customTrack.getTrack().dispose();
                        } catch (Exception e) {
                            TelemetryHub.logComponent("Error disposing track: " + e.getMessage(), EventCategory.MEDIA);
                        }
                    }
                    if (pendingSpan != null) {
                        TelemetryHub.endSpanWithMessage(pendingSpan, false, "Device not found");
                        pendingSpan = null;
                    }
                    return;

                } else if (!device.n()) {
                    if (customTrack != null) {
                        try {
                            customTrack.getCapturer().release();
                            customTrack.getTrack().dispose();
                        } catch (Exception e) {
                            TelemetryHub.logComponent("Error disposing track: " + e.getMessage(), EventCategory.MEDIA);
                        }
                    }
                    if (pendingSpan != null) {
                        TelemetryHub.endSpanWithMessage(pendingSpan, false, "Device not loaded");
                        pendingSpan = null;
                    }
                    return;
                } else if (!device.canProduce("video")) {
                    if (customTrack != null) {
                        try {
                            customTrack.getCapturer().release();
                            customTrack.getTrack().dispose();
                        } catch (Exception e) {
                            TelemetryHub.logComponent("Error disposing track: " + e.getMessage(), EventCategory.MEDIA);
                        }
                    }
                    if (pendingSpan != null) {
                        Map props = new HashMap();
                        props.put("peerId", peerId);
                        props.put("error", "Error in enableWebCam() :: Camera access unavailable");
                        TelemetryHub.recordSpanError(pendingSpan, "Camera device cannot produce video: " + "Unable to produce video stream. Please ensure your " + "device is compatible.", null);
                        pendingSpan = null;
                    }
                    return;

                } else if (this.sendTransport != null) {
                    if (customTrack != null) {
                        try {
                            // A custom track that has ENDED, or whose state cannot be read, is
                            // dropped. From here on the default camera track and the default
                            // config are used.
                            if (customTrack.getTrack().state().name().equals("ENDED")) {
                                TelemetryHub.emitEvent("Custom video track is in ended state, reverting to default track", null, pendingSpan, LogCategory.TELEMETRY, false);
                                customTrack = null;
                            }
                        } catch (Exception e) {
                            customTrack = null;
                        }
                    }

                    // An existing camera track is reused. A new one is created only when there is
                    // neither a camera track nor a custom track.
                    if (this.videoTrack == null && customTrack == null) {
                        Map props = new HashMap();
                        props.put("config", "{width: 720, height: 480, fps: 30}");
                        SpanScope videoSpan = TelemetryHub.startDebugSpanWithObject("Creating Video Track", props, pendingSpan, EventCategory.MEDIA);

                        try {
                            // The device id comes from the registered video device callback, or is
                            // null when none is registered.
                            this.videoTrack = this.deviceHelper.createCameraVideoTrack(this.context, "cam", 1280, 720, 30, "front", null, (VideoSdk.getVideoDeviceCallback() != null) ? VideoSdk.getVideoDeviceCallback().getDeviceId() : null);
                            videoTrack.setEnabled(true);

                            TelemetryHub.endSpanWithMessage(videoSpan, true, "WebCam Track Generated");

                        } catch (Exception e) {
                            TelemetryHub.endSpanWithMessage(videoSpan, false, "WebCam Track Creation Failed");
                            TelemetryHub.logComponent("createCameraVideoTrack: Not able to create videoTrack", EventCategory.MEDIA);
                            return;
                        }


                    }

                    List encodings = new ArrayList();
                    JsonObject codecOptions = new JsonObject();
                    int height = 0;
                    int width = 0;
                    SpanScope spanScope = null;

                    try {
                        JsonObject config;

                        if (customTrack != null) {
                            Map params = new HashMap();
                            params.put("config", customTrack.getEncoderConfig());
                            params.put("optimizationMode", customTrack.getOptimizationMode().name());
                            params.put("multiStream", customTrack.isMultiStream() + "");


                            spanScope = TelemetryHub.startSpanInCategory("Utilising provided Custom Track", params, pendingSpan, EventCategory.MEDIA, LogCategory.DEBUG);

                            try {
                                tracks.put("videoTrack", customTrack);
                                config = (CodecParams.getVideoConfigs()).getJSONObject(customTrack.getEncoderConfig());
                            } catch (Exception e) {
                                TelemetryHub.endSpanWithMessage(spanScope, false, "Failed to load custom track config");
                                // An encoder config name that is not in the table falls back to
                                // the 1280x720 default config.
                                config = (CodecParams.getVideoConfigs()).getJSONObject("h720p_w1280p");
                            }
                        } else {

                            spanScope = TelemetryHub.startSpanInCategory("Utilising Default Video Track", null, pendingSpan, EventCategory.MEDIA, LogCategory.DEBUG);

                            config = (CodecParams.getVideoConfigs()).getJSONObject("h720p_w1280p");
                        }

                        // These casts throw ClassCastException on a non-Integer value. The
                        // JSONException catch below does not handle that, so it goes to the outer
                        // catch.
                        height = (Integer) config.get("height");
                        width = (Integer) config.get("width");
                        // The value read here is the bitrate for the current bitrate mode. It is
                        // stored as maxBitrate in the encoding.
                        int scalabilityMode = config.getJSONObject("bitrates").getInt(VideoSdk.bitrateMode.name());
                        int maxFramerate = (Integer) config.get("frameRate");


                        JsonObject videoEncoding = new JsonObject();
                        JsonUtils.putSafely(videoEncoding, (String) "width", (Object) width);
                        JsonUtils.putSafely(videoEncoding, (String) "height", (Object) height);
                        JsonUtils.putSafely(videoEncoding, (String) "maxBitrate", (Object) scalabilityMode);
                        JsonUtils.putSafely(videoEncoding, (String) "maxFramerate", (Object) maxFramerate);

                        JsonObject codec = new JsonObject();
                        // The custom track's multi-stream flag takes priority over the session
                        // setting.
                        boolean simulcast = customTrack != null ?
                            customTrack.isMultiStream() : this.settings.isMultiStream();
                        codec.put("simulcast", simulcast);
                        codec.put("videoEncoding", videoEncoding);

                        // Each element returned becomes one RTP encoding, in the same order.
                        JsonArray scalabilityModes = EncodingBuilder.createEncodings(false, width, height, codec, VideoSdk.maxLayer, VideoSdk.bitrateMode);

                        for (int i = 0; i < scalabilityModes.length(); ++i) {

                            JsonObject scalabilityMode_ = scalabilityModes.getJSONObject(i);
                            // Each layer keeps its own rid, maxBitrate and scaleResolutionDownBy.
                            // All layers share the maxFramerate of the last element.
                            encodings.add(RTCUtils.INSTANCE.genRtpEncodingParameters(
                                    (scalabilityMode_.optString("rid")),
                                    true,
                                    (double) 0.0,
                                    (int) 1,
                                    (int) scalabilityMode_.getInt("maxBitrate"),
                                    0,
                                    scalabilityModes.getJSONObject(scalabilityModes.length() - 1).getInt("maxFramerate"),
                                    0,
                                    (Double) scalabilityMode_.optDouble("scaleResolutionDownBy"),
                                    null,
                                    false
                            ));
                        }

                        // degradationPref is set only for a custom track with one of these three
                        // modes. Any other mode leaves it unset.
                        if (customTrack != null && customTrack.getOptimizationMode() != null) {
                            if (customTrack.getOptimizationMode().equals(CustomAudioTrackWrapper.DegradationPreference.TEXT)) {
                                JsonUtils.putSafely(codecOptions, "degradationPref", "text");

                            } else if (customTrack.getOptimizationMode().equals(CustomAudioTrackWrapper.DegradationPreference.DETAIL)) {
                                JsonUtils.putSafely(codecOptions, "degradationPref", "detail");

                            } else if (customTrack.getOptimizationMode().equals(CustomAudioTrackWrapper.DegradationPreference.MOTION)) {
                                JsonUtils.putSafely(codecOptions, "degradationPref", "motion");

                            }
                        }

                        JsonUtils.putSafely(codecOptions, "width", width);
                        JsonUtils.putSafely(codecOptions, "height", height);
                        JsonUtils.putSafely(codecOptions, "encodings", scalabilityModes);
                        Map appData = new HashMap();
                        appData.put("appData", codecOptions.toString());

                        TelemetryHub.endSpanWithMessage(spanScope, true, "Video stream configurations generated");

                    } catch (JSONException e) {
                        TelemetryHub.endSpanWithMessage(spanScope, false, "Video stream configurations generation failed");
                        e.printStackTrace();
                    }


                    SpanScope transmitSpan = null;
                    try {
                        Map transmitAttributes = new HashMap();
                        transmitAttributes.put("height", String.valueOf(height));
                        transmitAttributes.put("width", String.valueOf(width));
                        transmitAttributes.put("multiStream",
                            customTrack != null ? String.valueOf(customTrack.isMultiStream()) : String.valueOf(settings.isMultiStream()));

                        transmitSpan = TelemetryHub.startSpanInCategory(
                            "Starting Video Stream transmission",
                            transmitAttributes,
                            pendingSpan,
                            EventCategory.MEDIA,
                            LogCategory.DEBUG
                        );

                        // The close callback clears videoProducer when the producer closes. The
                        // custom track is sent when present, otherwise this.videoTrack.
                        // codecOptions travels as a JSON string.
                        this.videoProducer = this.sendTransport.produce((p) -> {
                            this.onCamProducerClose(p);
                        }, customTrack == null ? this.videoTrack : customTrack.getTrack(), encodings, null, null, codecOptions.toString());


                        // The sender transform is attached right after produce, before any
                        // listener learns of the stream.
                        RtpSender rtpSender = videoProducer.q();
                        attachSenderTransform(rtpSender, this.peerId, "video");

                        Analytics.addProducer(videoProducer);
                        Iterator listeners = SessionRegistry.getListeners().iterator();

                        while (listeners.hasNext()) {
                            RoomListener rl = (RoomListener) listeners.next();
                            rl.onStreamEnabled(videoProducer, pendingSpan);
                        }

                        // camProducing becomes true only after every listener has received
                        // onStreamEnabled.
                        this.camProducing = true;
                        Map streamEventProps = new HashMap();
                        streamEventProps.put("peerId", this.peerId);
                        streamEventProps.put("kind", "video");
                        TelemetryHub.emitSpanEvent(
                            "Emitting STREAM_ENABLED Event",
                            streamEventProps,
                            pendingSpan,
                            EventCategory.MEDIA,
                            LogCategory.TELEMETRY
                        );
                        TelemetryHub.endSpanWithMessage(transmitSpan, true, "Video Stream transmission started successfully");
                    } catch (Exception e) {
                        if (transmitSpan != null) {
                            TelemetryHub.endSpanWithMessage(transmitSpan, false, "Webcam Producer Creation Failed");
                        }
                        // Rethrown so the outer catch disables the camera track and ends
                        // pendingSpan as failed.
                        throw e;
                    }

                    // A failure while setting up stats is only logged. The producer stays up and
                    // the call still counts as a success.
                    try {
                        if (videoProducer != null) {
                            JsonObject producerAppData = new JsonObject();
                            JsonUtils.putSafely(producerAppData, "name", "producer-".concat(videoProducer.m()));
                            JsonUtils.putSafely(producerAppData, "meetingId", this.meetingId);
                            JsonUtils.putSafely(producerAppData, "peerId", "producer-webcam-".concat(this.peerId));

                            MetricsProbe probe = SessionRegistry.getReporter().createProbe(
                                ((StatsSourceProvider) Analytics.getStatsSources().getValue()).getSource(videoProducer.m()),
                                producerAppData
                            );

                            // A one-element array gives the listener lambda a mutable counter,
                            // since a captured local must be effectively final.
                            int[] updateCounter = new int[1];
                            probe.start();
                            probe.setOnStatsListener((stats) -> {
                                this.updateProducerStats(updateCounter, stats);
                            });
                            // The probe is kept under "camProducer" so it can be found again by
                            // that key.
                            producerHandles.put("camProducer", probe);
                        }
                    } catch (Exception e) {
                        TelemetryHub.logInternal("error in enableWebCam() :: onStatsChanged: " + e.getMessage());
                    }
                } else {
                    if (customTrack != null) {
                        try {
                            customTrack.getCapturer().release();
                            customTrack.getTrack().dispose();
                        } catch (Exception e) {
                            TelemetryHub.logComponent("Error disposing track: " + e.getMessage(), EventCategory.MEDIA);
                        }
                    }

                    if (pendingSpan != null) {
                        TelemetryHub.endSpanWithMessage(pendingSpan, false, "SendTransport not found");
                        pendingSpan = null;
                    }
                    return;

                }
            } else {
                JsonObject error;
                // The webcam is already on. The supplied custom track is released because the
                // running producer keeps its own track.
                if (videoProducer != null) {
                    Map props = new HashMap();
                    props.put("peerId", this.peerId);
                    props.put("error", "Error in enableWebCam() :: Webcam is already enabled");
                    TelemetryHub.recordSpanError(pendingSpan, "Attempted to call enableWebcam() while the webcam is already enabled", props);

                    if (customTrack != null) {
                        try {
                            customTrack.getCapturer().release();
                            customTrack.getTrack().dispose();
                        } catch (Exception e) {
                            TelemetryHub.logComponent("Error disposing track in enableCam(): " + e.getMessage(), EventCategory.MEDIA);
                        }
                    }
                    pendingSpan = null;
                    return;
                } else {
                    // The producer is null here, so this branch means camera permission is
                    // missing. Error 3004 goes to every listener.
                    String errorMessage = "";
                    error = ErrorCodes.getError(3004);

                    if (error != null) {
                        errorMessage = error.optString("message");
                        List rs = SessionRegistry.getListeners();
                        Iterator listeners = rs.iterator();

                        while (listeners.hasNext()) {
                            RoomListener rl = (RoomListener) listeners.next();
                            rl.onError(error);
                        }
                    }

                    if (customTrack != null) {
                        try {
                            customTrack.getCapturer().release();
                            customTrack.getTrack().dispose();
                        } catch (Exception e) {
                            TelemetryHub.logComponent("Error disposing track in enableCam(): " + e.getMessage(), EventCategory.MEDIA);
                        }
                    }
                    if (pendingSpan != null) {
                        Map props = new HashMap();
                        props.put("error", "Error in enableCam() :: Camera permission not allowed");
                        TelemetryHub.recordSpanError(pendingSpan, errorMessage, props);
                        pendingSpan = null;
                    }
                    return;

                }
            }
        } catch (Exception e) {
            TelemetryHub.logInternal("error in enableWebCam(): " + e.getMessage());
            e.printStackTrace();
            Analytics.logEvent("error", "Error enabling webcam: " + e.getMessage());

            // The camera track is disabled but left in the field, so the next call reuses it
            // instead of creating a new one.
            if (this.videoTrack != null) {
                this.videoTrack.setEnabled(false);
            }

            if (pendingSpan != null) {
                TelemetryHub.endSpanWithMessage(pendingSpan, false, e.getMessage());
                pendingSpan = null;
            }
            onReadyCountdown();
        }
        // pendingSpan is still set only when no branch above has ended it, which means production
        // finished.
        if (pendingSpan != null) {
            TelemetryHub.endSpanWithMessage(pendingSpan, true, "Webcam turned on successfully");
            pendingSpan = null;
        }

        onReadyCountdown();
    }

    /**
     * Runs when the producer closes. It acts on this.videoProducer rather than the argument, and
     * does nothing when that is already null. Clearing the field lets enableCamImpl2 produce
     * again.
     */
    public final void onCamProducerClose(Producer producer) {
        TelemetryHub.logComponent("onTransportClose(), camProducer", EventCategory.MEDIA);
        if (this.videoProducer != null) {
            Analytics.removeProducer(this.videoProducer.m());
            Iterator listeners = SessionRegistry.getListeners().iterator();

            while (listeners.hasNext()) {
                RoomListener rl = (RoomListener) listeners.next();
                rl.onStreamDisabled(this.videoProducer.m(), null);
            }

            this.videoProducer = null;
        }

    }

}
