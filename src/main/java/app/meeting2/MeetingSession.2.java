package app.meeting2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.zendanex.ClientInfo;
import app.meeting.CustomAudioTrackWrapper;
import app.meeting.SessionRegistry;
import app.socket.SocketClient;
import app.socket.SocketManager;
import app.stats2.ProbeManager;
import app.telemetry.EventCategory;
import app.telemetry.LogCategory;
import app.telemetry.SpanScope;
import app.telemetry.TelemetryHub;

import callback.Acknowledgement;

import encryption.FrameKeyStore;
import encryption.StreamEvent;

import io.github.crow_misia.zendanex.Consumer;
import io.github.crow_misia.zendanex.Producer;
import io.github.crow_misia.zendanex.RecvTransport;
import io.github.crow_misia.zendanex.SendTransport;
import io.github.crow_misia.zendanex.Transport;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import live.videosdk.rtc.android.lib.LeaveReason;

import json.JsonArray;
import json.JsonObject;

import zendanex.viewmodel.ZendanexViewModel;

import org.json.JSONException;
import org.webrtc.AudioTrack;
import org.webrtc.FrameCryptor;
import org.webrtc.FrameCryptorAlgorithm;
import org.webrtc.FrameCryptorFactory;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.VideoTrack;

import pubsub.TopicListener;

import tracing.Telemetry;

/**
 * One meeting session. It owns the local tracks, the send and receive transports, the producers
 * and the telemetry spans. Work runs on three handlers: mainHandler on the "worker" thread,
 * mediaHandler on "workerSystemAudio", and eventHandler on the UI main looper.
 */
public class MeetingSession extends NotificationHandler {
    public boolean leaving;
    public final String logTag;
    public final String meetingId;
    public final String peerId;
    public String sessionId;
    public boolean audioRequested;
    public boolean camProducing;
    public static boolean debugMode = false;
    public String displayName;
    public final String region;
    public volatile boolean joined;
    public final Context context;
    public final Map tracks;
    public boolean ready = false;
    public boolean canSend;
    public ConnectionState connectionState;
    public boolean autoCamOn;
    public SocketClient signalingClient;
    public final String apiKey;
    public String mode;
    public Telemetry mediaSpan;
    public final Handler mainHandler;
    public final Handler eventHandler;
    public final Handler mediaHandler;
    public final TransportConfig settings;
    public jx.a_2 disposables = new jx.a_2();
    public final PeerConnectionFactory connectionFactory;
    public SendTransport sendTransport;
    public RecvTransport recvTransport;
    public final Map pendingActions;
    public SpanScope joinSpan;
    public JsonObject joinInfo = new JsonObject();
    public SpanScope closeTelemetry;
    public SpanScope audioSpan;
    public SpanScope logContext;
    public final Map consumerEvents = new ConcurrentHashMap<>();
    public final Map consumerPeerIds = new ConcurrentHashMap<>();
    public final Map producerHandles;
    public Producer audioProducer;
    public AudioTrack audioTrack;
    public Producer videoProducer;
    public VideoTrack screenTrack;
    public Producer screenProducer;
    public VideoTrack localVideoTrack;
    public final JsonObject metaData;
    public MediaFactory deviceHelper;
    public final SharedPreferences prefs;
    public JsonObject pendingPayload;
    public JsonObject producerStats = new JsonObject();
    public JsonObject remoteStats = new JsonObject();

    public MeetingSession(
            Context context,
            ZendanexViewModel eventListener,
            String meetingId,
            String deviceId,
            String displayName,
            boolean enableMic,
            boolean enableCam,
            TransportConfig settings,
            String apiKey,
            String mode,
            Map tracks,
            JsonObject metaData,
            String region,
            boolean isDebug) {
        super(eventListener);
        // The application context is kept so the session does not hold a shorter-lived context.
        this.context = context.getApplicationContext();
        // A null settings value is replaced with defaults, so this.settings is never null below.
        this.settings = settings == null ? new TransportConfig() : settings;
        this.audioRequested = this.settings.isPreferUdp();
        this.autoCamOn = this.settings.isSimulcast();
        this.displayName = displayName;
        this.joined = false;
        this.logTag = "";
        this.meetingId = meetingId;
        this.peerId = deviceId;
        this.apiKey = apiKey;
        this.mode = mode;
        this.metaData = metaData;
        this.region = region;
        debugMode = isDebug;
        // Local participant and meeting state reach the listener before any worker task is posted.
        this.eventListener.initLocalParticipant(this.peerId, displayName, this.settings.getOptions());
        this.eventListener.initMeeting(this.meetingId, JoinState.create(meetingId, enableMic, enableCam));
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        String label = "worker";
        HandlerThread thread = new HandlerThread(label);
        String audioLabel = "workerSystemAudio";
        HandlerThread audioThread = new HandlerThread(audioLabel);

        // Both threads must be started before getLooper is called. On a thread that is not alive,
        // getLooper returns null and the Handler cannot be built.
        thread.start();
        audioThread.start();

        this.mainHandler = new Handler(thread.getLooper());
        this.mediaHandler = new Handler(audioThread.getLooper());
        this.eventHandler = new Handler(Looper.getMainLooper());
        // initVideoSource runs later on the worker thread, so the constructor can return before it
        // has finished.
        this.mainHandler.post(() -> this.initVideoSource());

        try {
            // Layer presets. Each name maps to a spatial layer s and a temporal layer t. For
            // example, "med" is s=1,t=2 and "s2t0" is s=2,t=0. If parsing fails, pendingPayload
            // stays null.
            this.pendingPayload = new JsonObject("{hd:{low:{\"s\":0, \"t\":2},med:{\"s\":1, \"t\":2},high:{\"s\":2, \"t\":2},s0t0:{\"s\":0, \"t\":0},s0t1:{\"s\":0, \"t\":1},s0t2:{\"s\":0, \"t\":2},s1t0:{\"s\":1, \"t\":0},s1t1:{\"s\":1, \"t\":1},s1t2:{\"s\":1, \"t\":2},s2t0:{\"s\":2, \"t\":0},s2t1:{\"s\":2, \"t\":1},s2t2:{\"s\":2, \"t\":2}}}");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The static factory is created by the first session and reused by later sessions.
        if (MediaFactory.peerConnectionFactory == null) {
            MediaFactory.peerConnectionFactory = MediaFactory.getInstance().createPeerConnectionFactory(context);
        }
        this.connectionFactory = MediaFactory.peerConnectionFactory;
        SimulcastEncodings.initPresets();
        // A null map becomes an empty HashMap, so this.tracks is never null. A map passed in is
        // used as is, so the removals below change the caller's map.
        if (tracks == null) {
            this.tracks = new HashMap();
        } else {
            this.tracks = tracks;
        }
        // Both probe settings are written before ProbeManager is built from joinInfo.
        JsonUtils.putSafely(this.joinInfo, "refreshEvery", 1000);
        JsonUtils.putSafely(this.joinInfo, "startAfter", 1000);
        SessionRegistry.setReporter(new ProbeManager(this.joinInfo));
        this.producerHandles = new HashMap();
        // Mode mapping: SEND_AND_RECV and CONFERENCE give canSend=true and leaving=true. RECV_ONLY
        // gives canSend=false and leaving=true. SIGNALLING_ONLY, VIEWER and any other string give
        // both false. mode must be non-null, because equals is called on it.
        if (!mode.equals(MediaMode.SEND_AND_RECV.toString()) && !mode.equals(MediaMode.CONFERENCE.toString())) {
            if (mode.equals(MediaMode.RECV_ONLY.toString())) {
                this.canSend = false;
                this.leaving = true;
            } else if (mode.equals(MediaMode.SIGNALLING_ONLY.toString()) || mode.equals(MediaMode.VIEWER.toString())) {
                this.canSend = false;
                this.leaving = false;
            } else {
                this.canSend = false;
                this.leaving = false;
            }
        } else {
            this.canSend = true;
            this.leaving = true;
        }
        // Modes that cannot send release any tracks handed in up front
        if (!this.canSend && this.tracks != null) {
            try {
                if (this.tracks.containsKey("video")) {
                    if (this.tracks.get("video") != null) {
                        (((CustomAudioTrackWrapper) this.tracks.get("video")).getSource()).stopVideo();
                        (((CustomAudioTrackWrapper) this.tracks.get("video")).getTrack()).dispose();
                    }
                    // The key is removed even when it maps to null, so later containsKey checks
                    // find no track.
                    this.tracks.remove("video");
                }
            } catch (Exception e) {
                TelemetryHub.logInternal("Error in joinRoom(): " + e.getMessage());
            }
            try {
                if (this.tracks.containsKey("mic")) {
                    if (this.tracks.get("mic") != null) {
                        (((CustomAudioTrackWrapper) this.tracks.get("mic")).getSource()).stopAudio();
                        (((CustomAudioTrackWrapper) this.tracks.get("mic")).getTrack()).dispose();
                    }
                    this.tracks.remove("mic");
                }
            } catch (Exception e) {
                TelemetryHub.logInternal("Error in joinRoom(): " + e.getMessage());
            }
        }
        this.pendingActions = new HashMap<>();
    }

    public RecvTransport.Listener recvTransportListener = new RecvTransport.Listener() {
        public String logTag = "RoomClient_RecvTrans";

        @Override
        public void onConnect(final Transport transport, final String dtlsParameters) {
            // Returns without signalling when isDisposed reports true for this session.
            if (isDisposed(MeetingSession.this)) return;

            TelemetryHub.logInternal("onConnect()");
            // Telemetry failures are caught, so the connect request below is still sent.
            try {
                if (getTelemetry(MeetingSession.this) != null) {
                    TelemetryHub.emitSpanEvent(
                            "Establishing connection: ICE+DTLS",
                            null,
                            MeetingSession.this.logContext,
                            EventCategory.TRANSPORT,
                            LogCategory.DEBUG);
                }
            } catch (Exception e) {
                TelemetryHub.logComponent(
                        "VideoSDKTelemetry sendTransportListener() : " + e.getMessage(),
                        EventCategory.TRANSPORT);
            }

            // The transport's DTLS parameters arrive as a string and are parsed to JSON before
            // sending. Success and failure are only logged; the request is not retried.
            getEventBus(MeetingSession.this).b(
                    getPubSubClient(MeetingSession.this)
                            .emitObservable("connectWebRtcTransport", output -> {
                                JsonUtils.putSafely(output, "transportId", transport.e());
                                JsonUtils.putSafely(output, "dtlsParameters", JsonUtils.parseSafely(dtlsParameters));
                            })
                            .subscribe(
                                    res -> TelemetryHub.logInternal("connectWebRtcTransport res: " + res),
                                    err -> TelemetryHub.logInternal(
                                            "connectWebRtcTransport res: " + err.getMessage())));
        }

        @Override
        public void onConnectionStateChange(Transport transport, String connectionState) {
            TelemetryHub.logInternal("onConnectionStateChange: " + connectionState);
            // Span events are emitted only once logContext exists; earlier state changes are only
            // logged locally.
            if (MeetingSession.this.logContext != null) {
                Map attrs = new HashMap<>();
                attrs.put("transportId", transport.e());
                attrs.put("type", "recv");
                // "failed" and "disconnected" are logged at WARN, in any letter case; every other
                // state is logged at DEBUG.
                LogCategory level = connectionState.equalsIgnoreCase("failed")
                        || connectionState.equalsIgnoreCase("disconnected")
                                ? LogCategory.WARN
                                : LogCategory.DEBUG;
                TelemetryHub.emitSpanEvent(
                        "Recv Media Transport State: " + connectionState.toUpperCase(),
                        attrs,
                        MeetingSession.this.logContext,
                        EventCategory.TRANSPORT,
                        level);
            }
        }
    };

    public static void applyDefaults(JsonObject payload) {
    }

    public static void applyMediaDefaults(JsonObject payload) {
    }

    /**
     * A null mode counts as not signalling-only, because equals is called on the constant.
     */
    public static boolean isNotSignallingOnly(String mode) {
        return !MediaMode.SIGNALLING_ONLY.toString().equals(mode);
    }

    public static void addTopic(String topic, JsonObject payload) {
        JsonUtils.putSafely(payload, "topic", topic);
    }

    public static void addSubscribeTopic(String topic, JsonObject payload) {
        JsonUtils.putSafely(payload, "topic", topic);
    }

    /**
     * payload2 is the object being filled; the argument named payload is stored under its
     * "payload" key.
     */
    public static void addPublishFields(String topic, String message, JsonObject payload, JsonObject options,
            JsonObject payload2) {
        JsonUtils.putSafely(payload2, "topic", topic);
        JsonUtils.putSafely(payload2, "message", message);
        JsonUtils.putSafely(payload2, "payload", payload);
        JsonUtils.putSafely(payload2, "options", options);
    }

    public static void applyLeaveDefaults(JsonObject payload) {
    }

    public static void addModeField(String mode, JsonObject payload) {
        JsonUtils.putSafely(payload, "mode", mode);
    }

    public static void addProducerId(String producerId, JsonObject payload) {
        JsonUtils.putSafely(payload, "producerId", producerId);
    }

    public static void addConsumerId(Consumer consumer, JsonObject payload) {
        JsonUtils.putSafely(payload, "consumerId", consumer.p());
    }

    public static void addLayerFields(String consumerId, int spatial, int temporal, JsonObject payload) {
        JsonUtils.putSafely(payload, "consumerId", consumerId);
        JsonUtils.putSafely(payload, "spatialLayer", spatial);
        JsonUtils.putSafely(payload, "temporalLayer", temporal);
    }

    public static void addLeaveReason(LeaveReason reason, JsonObject payload) {
        JsonUtils.putSafely(payload, "leaveReason", reason.name());
    }

    public static void deliverMessages(TopicListener listener, List messages) {
        if (listener != null) {
            listener.onMessages(messages);
        }
    }

    /**
     * Requires SessionRegistry.session and its client info value to be set. On JSONException the
     * object is returned with the fields filled so far.
     */
    public static JsonObject getDeviceInfoObject() {
        ClientInfo clientInfo = (ClientInfo) SessionRegistry.session.getClientInfoState().getValue();
        String platform = clientInfo.getPlatform();
        String version = clientInfo.getSdkVersion();
        JsonObject obj = new JsonObject();
        try {
            obj.put("sdkType", platform);
            obj.put("sdkVersion", version);
            obj.put("platform", "android");
            JsonObject userAgentDetails = new JsonObject();
            userAgentDetails.put("modelName", Build.MODEL);
            userAgentDetails.put("brand", Build.BRAND);
            userAgentDetails.put("osVersion", Build.VERSION.RELEASE);
            obj.put("deviceUserAgent", userAgentDetails);
            return obj;
        } catch (JSONException e) {
            TelemetryHub.logInternal("getDeviceInfoObject: " + e.getMessage());
            return obj;
        }
    }

    public static boolean isReady(MeetingSession session) {
        return session.ready;
    }

    public static boolean isDisposed(MeetingSession session) {
        return session.joined;
    }

    public static Context getAppContext(MeetingSession session) {
        return session.context;
    }

    public static String getDisplayName(MeetingSession session) {
        return session.peerId;
    }

    public static void setScreenTrack(MeetingSession session, VideoTrack track) {
        session.screenTrack = track;
    }

    public static void setCameraTrack(MeetingSession session, VideoTrack track) {
        session.localVideoTrack = track;
    }

    public static void setAudioTrack(MeetingSession session, AudioTrack track) {
        session.audioTrack = track;
    }

    public static jx.a_2 getEventBus(MeetingSession session) {
        return session.disposables;
    }

    public static SpanScope getLocalPeer(MeetingSession session) {
        return session.joinSpan;
    }

    public static void setLocalPeer(MeetingSession session, SpanScope telemetry) {
        session.joinSpan = telemetry;
    }

    public static SpanScope getPeerInfo(MeetingSession session) {
        return session.closeTelemetry;
    }

    public static void setPeerInfo(MeetingSession session, SpanScope telemetry) {
        session.closeTelemetry = telemetry;
    }

    public static void setSendEnabled(MeetingSession session, boolean enabled) {
        session.camProducing = enabled;
    }

    public static void setRemoteState(MeetingSession session, ConnectionState state) {
        session.connectionState = state;
    }

    public static Map getLocalTracks(MeetingSession session) {
        return session.tracks;
    }

    public static VideoTrack getScreenTrack(MeetingSession session) {
        return session.screenTrack;
    }

    public static VideoTrack getCameraTrack(MeetingSession session) {
        return session.localVideoTrack;
    }

    public static AudioTrack getAudioTrack(MeetingSession session) {
        return session.audioTrack;
    }

    public static Producer getVideoProducer(MeetingSession session) {
        return session.videoProducer;
    }

    public static void setVideoProducer(MeetingSession session, Producer producer) {
        session.videoProducer = producer;
    }

    public static Producer getScreenProducer(MeetingSession session) {
        return session.screenProducer;
    }

    public static void setScreenProducer(MeetingSession session, Producer producer) {
        session.screenProducer = producer;
    }

    public static Producer getAudioProducer(MeetingSession session) {
        return session.audioProducer;
    }

    public static void setAudioProducer(MeetingSession session, Producer producer) {
        session.audioProducer = producer;
    }

    public static Handler getWorkerHandler(MeetingSession session) {
        return session.mainHandler;
    }

    public static Telemetry getTelemetry(MeetingSession session) {
        return session.mediaSpan;
    }

    public static void setReady(MeetingSession session, boolean ready) {
        session.ready = ready;
    }

    public static SocketClient getPubSubClient(MeetingSession session) {
        return session.signalingClient;
    }

    public static MediaFactory getDeviceHelper(MeetingSession session) {
        return session.deviceHelper;
    }

    public static Map getEventMap(MeetingSession session, EventCategory category) {
        return session.componentPayload(category);
    }

    public static void updateRemotePeer(MeetingSession session, SpanScope telemetry) {
        session.disposeTransportDevice2(telemetry);
    }

    public static String resolveTrackId(MeetingSession session, SocketClient.Configurer configureConnectionState) {
        return session.produceAndGetId(configureConnectionState);
    }

    public static void notifyProducer(MeetingSession session, SocketManager.StatsCallback emitter) {
        session.generateStatsData2(emitter);
    }

    public static void callProcessRequest(MeetingSession session, String data, Acknowledgement ack) {
        session.processRequest(data, ack);
    }

    public static void callProcessNotification(MeetingSession session, String data, Acknowledgement ack) {
        session.processNotification(data, ack);
    }

    public static void callProcessJsonRequest(MeetingSession session, JsonObject data, Acknowledgement ack) {
        session.processJsonRequest(data, ack);
    }

    public static void callProcessMessage(MeetingSession session, String data, Acknowledgement ack) {
        session.processMessage(data, ack);
    }

    /**
     * The key is installed at index 0 for trackId before the cryptor is created, and the cryptor
     * is told to use index 0. State changes from the observer go to notifyEncryptionState.
     */
    public static void attachEncryptor(RtpSender rtpSender, String trackId, String peerId, FrameKeyStore keyProvider,
            byte[] key) {
        keyProvider.getKeyProvider().setKey(trackId, 0, key);
        FrameCryptor newCryptor = FrameCryptorFactory.createFrameCryptorForRtpSender(rtpSender, trackId,
                FrameCryptorAlgorithm.AES_GCM, keyProvider.getKeyProvider());
        newCryptor.setKeyIndex(0);
        newCryptor.setEnabled(true);
        newCryptor.setObserver((mediaType, state) -> notifyEncryptionState(peerId, trackId, mediaType, state));
    }

    /**
     * Mirrors attachEncryptor for a receiver: key index 0, AES-GCM, and state changes reported
     * through notifyDecryptionState.
     */
    public static void attachDecryptor(
            RtpReceiver rtpReceiver,
            String trackId,
            FrameKeyStore keyProvider,
            byte[] key,
            String peerId) {
        keyProvider.getKeyProvider().setKey(trackId, 0, key);
        FrameCryptor newCryptor = FrameCryptorFactory.createFrameCryptorForRtpReceiver(rtpReceiver, trackId,
                FrameCryptorAlgorithm.AES_GCM,
                keyProvider.getKeyProvider());
        newCryptor.setKeyIndex(0);
        newCryptor.setEnabled(true);
        newCryptor.setObserver((FrameCryptor.FrameCryptorObserver) (mediaType, state) -> notifyDecryptionState(peerId,
                trackId, mediaType, state));
    }

    /**
     * Maps a cryptor state to a StreamEvent. OK becomes EncryptionSuccess, and any state not
     * listed stays InternalError. Every registered listener is called in list order on the thread
     * that reports the state.
     */
    public static void notifyEncryptionState(
            String peerId,
            String trackId,
            String mediaType,
            FrameCryptor.FrameCryptionState state) {
        StreamEvent event = StreamEvent.InternalError;
        switch (state) {
            case OK:
                event = StreamEvent.EncryptionSuccess;
                break;
            case ENCRYPTIONFAILED:
                event = StreamEvent.EncryptionFailed;
                break;
            case DECRYPTIONFAILED:
                event = StreamEvent.DecryptionFailed;
                break;
            case INTERNALERROR:
                event = StreamEvent.InternalError;
                break;
        }

        List listeners = SessionRegistry.getListeners();
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            RoomListener listener = (RoomListener) iterator.next();
            listener.onCommand(event, peerId, trackId);
        }

    }

    /**
     * Same as notifyEncryptionState, except OK maps to DecryptionSuccess.
     */
    public static void notifyDecryptionState(
            String peerId,
            String trackId,
            String mediaType,
            FrameCryptor.FrameCryptionState state) {
        StreamEvent streamEvent = StreamEvent.InternalError;
        switch (state) {
            case OK:
                streamEvent = StreamEvent.DecryptionSuccess;
                break;
            case ENCRYPTIONFAILED:
                streamEvent = StreamEvent.EncryptionFailed;
                break;
            case DECRYPTIONFAILED:
                streamEvent = StreamEvent.DecryptionFailed;
                break;
            case INTERNALERROR:
                streamEvent = StreamEvent.InternalError;
                break;
        }

        List listeners = SessionRegistry.getListeners();
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            RoomListener listener = (RoomListener) iterator.next();
            listener.onCommand(streamEvent, peerId, trackId);
        }

    }

    /**
     * The webcam-requested flag is set on the listener immediately. applyRoomState runs later on
     * the worker thread. autoCamOn is set right after posting, so it can be true before the camera
     * work has run.
     */
    public void enableCamera(final CustomAudioTrackWrapper trackWrapper, final SpanScope span) {
        TelemetryHub.logInternal("enableCam()");
        this.eventListener.setWebcamRequested(true);

        this.mainHandler.post(() -> this.applyRoomState(trackWrapper, span));
        this.autoCamOn = true;
    }

    /**
     * Records producer video stats. counter is a one-element array so the count the caller holds
     * carries over between calls. A stat with a size whose width or height is 0 is dropped; a stat
     * with no size is kept. A history entry is added only when counter[0] is a multiple of 5, so
     * calls 0 to 9 record at 0 and 5. The counter still advances when nothing passes the filter. A
     * JSONException skips the increment.
     */
    public final void updateProducerStats(int[] counter, JsonObject stats) {
        try {
            if (!this.producerStats.has("producerStats")) {
                JsonUtils.putSafely(this.producerStats, "producerStats", new JsonObject());
            }

            if (!this.producerStats.getJSONObject("producerStats").has("video")) {
                JsonUtils.putSafely(this.producerStats.getJSONObject("producerStats"), "video", new JsonArray());
            }

            JsonArray videoStats = stats.getJSONArray("video");
            JsonArray videoStats2 = new JsonArray();

            for (int index = 0; index < videoStats.count(); index++) {
                JsonObject stat = videoStats.getObject(index);
                boolean hasSize = stat.has("size");
                if (hasSize) {
                    JsonObject size = stat.getJSONObject("size");
                    int w = size.optInt("width");
                    int h = size.optInt("height");
                    if (w == 0 || h == 0) {
                        continue;
                    }
                }

                videoStats2.add(stat);
            }

            if (videoStats2.count() > 0) {
                // This line is reached only when at least one stat passed the filter, and it needs
                // videoProducer to be non-null.
                JsonUtils.putSafely(this.remoteStats, this.videoProducer.m(), videoStats);
                if (counter[0] % 5 == 0) {
                    JsonObject entry = new JsonObject();
                    JsonUtils.putSafely(entry, "timestamp", new Date());
                    JsonUtils.putSafely(entry, "stats", videoStats2);
                    this.producerStats.getJSONObject("producerStats").getJSONArray("video").add(entry);
                }
            }

            counter[0]++;
        } catch (JSONException e) {
            TelemetryHub.logInternal("error in enableWebCam() :: onStatsChanged: " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Before signalingClient exists, the subscription is not queued. A 3001 error is reported to
     * every listener through onHandRaised instead. Once signalingClient exists, subscribing is
     * posted to the worker thread.
     */
    public void subscribeToPubSub(final String topic, final TopicListener onMessage) {
        TelemetryHub.logInternal("pubsubSubscribe()");

        try {
            if (this.signalingClient == null) {
                TelemetryHub.logComponent(
                        "Error in PubSub.Subscribe() :: Action performed before meeting joined",
                        EventCategory.INTERNAL);
                // If no error object exists for this code, the failure is only logged through
                // logComponent above.
                JsonObject err = ErrorCodes.getError(3001);
                if (err != null) {
                    try {
                        Map data = new HashMap<>();
                        data.put("error", "Error in PubSub.Subscribe() :: Action performed before meeting joined");
                        TelemetryHub.logInternalErrorDetails(err.getString("message"), data);

                        for (RoomListener listener : (List<RoomListener>) SessionRegistry.getListeners()) {
                            listener.onHandRaised(err);
                        }
                    } catch (JSONException e) {
                        TelemetryHub.logInternal("pubsubSubscribe() | jsonException");
                    }
                }
            } else {
                this.mainHandler.post(() -> this.subscribePubSub(topic, onMessage));
            }
        } catch (Exception e) {

            // Any other failure is logged and emitted to the listener as an "error" event.
            TelemetryHub.logInternal("error in pubsubSubscribe(): " + e.getMessage());
            this.eventListener.emit("error", "Error in pubsubSubscribe: " + e.getMessage());
        }

    }

}
