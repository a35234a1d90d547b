/*
 * Runs one participant's meeting session on Android. It fetches join data, opens a signalling
 * socket and loads a WebRTC device with the router's capabilities. It then builds send and receive
 * transports, turns local mic, camera and screen-share tracks into producers, and turns server
 * offers into consumers. Socket callbacks arrive in socketListener and are re-posted to
 * mainHandler, a private "worker" HandlerThread, so most signalling requests run there one at a
 * time and wait for their replies; eventHandler is the Android main looper. The usual order is
 * join, joinMeeting, socket connect, an allowed entry response in handleNotification3,
 * joinRoomImpl, then the enable and disable calls, and finally leave, which posts finishLeave to
 * quit both worker loopers. State is shared through public fields, static accessors,
 * SessionRegistry's listener list and sdkReady flag, and telemetry spans kept in fields between
 * calls.
 */
package app.meeting2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import devices.CameraFacing;
import devices.VideoDevice;
import devices.VideoDeviceImpl;
import app.meeting.CodecParams;
import app.meeting.CustomAudioTrackWrapper;
import app.meeting.SessionRegistry;
import app.meeting.VideoSdk;
import app.socket.SocketClient;
import app.socket.SocketManager;
import app.stats2.MetricsProbe;
import app.stats2.Monitorable;
import app.stats2.ProbeManager;
import app.telemetry.EventCategory;
import app.telemetry.LogCategory;
import app.telemetry.SpanScope;
import app.telemetry.TelemetryHub;
import app.telemetry.TelemetryLogger;
import app.telemetry.TelemetryTarget;
import app.zendanex.ClientInfo;
import app.zendanex.ConsumerStore;
import app.zendanex.ProducerRegistry;
import io.socket.client.Ack;
import io.reactivex.disposables.CompositeDisposable;
import encryption.FrameKeyStore;
import app.stream.StreamEvent;
import io.github.crow_misia.zendanex.Consumer;
import io.github.crow_misia.zendanex.Device;
import io.github.crow_misia.zendanex.Producer;
import io.github.crow_misia.zendanex.RecvTransport;
import io.github.crow_misia.zendanex.SendTransport;
import io.github.crow_misia.zendanex.Transport;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import json.JsonArray;
import json.JsonObject;
import live.videosdk.rtc.android.ScreenShareService;
import live.videosdk.rtc.android.lib.LeaveReason;
import org.json.JSONException;
import org.webrtc.AudioTrack;
import org.webrtc.FrameCryptor;
import org.webrtc.FrameCryptorAlgorithm;
import org.webrtc.FrameCryptorFactory;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCUtils;
import org.webrtc.RtpParameters;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.VideoTrack;
import app.events.TopicListener;
import tracing.MeetingTracer;
import tracing.TraceContext;
import zendanex.viewmodel.ZendanexViewModel;
public class MeetingSession extends NotificationHandler {


    /**
     * Holds the application context, taken with getApplicationContext in the constructor, so the
     * session does not keep a caller's Activity. It is used for permission checks, default
     * preferences, track creation and stopping the screen-share service.
     */
    public final Context context;

    /**
     * Never null: the constructor puts in a default TransportConfig when none is given, so
     * getOptions(), isPreferUdp(), isSimulcast() and getTransportPolicy() are called without
     * checks throughout.
     */
    public final TransportConfig settings;

    /**
     * Whether the camera is turned on after joining. It is seeded from settings.isSimulcast() in
     * the constructor, set true by enableCamera and false by disableCam2. joinRoomImpl either
     * posts enableCamAfterJoin or releases the handed-in "video" track depending on it.
     */
    public boolean autoCamOn = false;

    /**
     * Sent as displayName in the join and switch-room requests and as name in requestEntry;
     * setDisplayName also pushes a new value to the room view model.
     */
    public String displayName;

    /**
     * Set true by leave once the session check passes, and read back through isDisposed. Socket
     * and transport callbacks that check isDisposed stop acting while the session is being torn
     * down, and a second leave returns at once while it is true.
     */
    public volatile boolean joined = false;

    public final String meetingId;

    /**
     * This device's participant id, used in producer probe names and telemetry;
     * attachSenderTransform looks up the per-peer frame key with it, and getDisplayName returns
     * it.
     */
    public final String peerId;


    /**
     * Handler of the private "worker" HandlerThread, returned by getWorkerHandler. Socket events,
     * enable and disable work and most signalling run here. Because the thread is serial, a task
     * posted from code already running on it starts only after that code returns.
     */
    public final Handler mainHandler;

    /**
     * Handler of the second thread, "workerSystemAudio"; enableMic3 posts onMicStarted here and
     * finishLeave quits its looper.
     */
    public final Handler mediaHandler;

    /**
     * Handler of the Android main looper. It stops the background service during leave, starts mic
     * and camera after joining, delivers pub-sub messages, and runs leaves that follow a failed
     * join or room switch.
     */
    public final Handler eventHandler;




    /**
     * Join response from MeetingApi.fetchJoinData, kept static. joinMeeting stores it, and
     * handleNotification3 reads its logs and observabilityJwt fields, so the entry response must
     * arrive after joinMeeting has set it.
     */
    public static JsonObject joinData;

    public static boolean notifyFailed;


    /**
     * Screen-share track; handleReconnecting stops the capture through deviceHelper.stopScreen
     * when it is set, then clears it.
     */
    public VideoTrack screenTrack;

    public boolean sendEnabled;

  /**
   * Tracer created in joinMeeting from the join data. handleNotification3 and joinRoomImpl create
   * their detailed spans only when it is non-null, and finishLeave stops and clears it.
   */
  public MeetingTracer mediaSpan;

    public SpanScope entrySpan;

    public SpanScope meetingJoinSpan;

    public SpanScope transportSpan;

    /**
     * Span of the webcam enable in progress, set by enableCamImpl2. The send listener's onProduce
     * reads it to parent a "Negotiating Video Stream" span, so that negotiation is traced only
     * while this field is still set.
     */
    public volatile SpanScope pendingSpan;

    /**
     * Span of the mic enable in progress, set by enableMicImpl2. The send listener's onProduce
     * reads it to parent the "Negotiating Audio Stream" span, and it is cleared when the enable
     * ends either way.
     */
    public volatile SpanScope audioNegotiation;

    public volatile SpanScope shareSpan;

    /**
     * Span "Creating Send Media Transport". createSendTransport2 opens it, and the send listener's
     * onConnectionStateChange ends it on connected, failed or closed; createSendTransport2 ends it
     * itself when creation throws.
     */
    public SpanScope audioSpan;

    public SpanScope recvTransportSpan;

    /**
     * Id of the current mic producer. enableMicImpl2 sets it from a new producer's id, or from the
     * server's produce reply on the resume path. It keys audio stats in remoteStats and
     * audioStats, and is the producerId sent with closeProducer when the mic is disabled.
     */
    public String sessionId;

    /**
     * Span "Leaving the meeting", opened by leave and ended and cleared in finishLeave; the
     * socket's onDisconnect event and the transport disposal during leave are both logged on it.
     */
    public volatile SpanScope consumerTrace;

    public SpanScope peerInfo;

    /**
     * Shared MediaFactory, set by initVideoSource, which the constructor posts to the worker. It
     * is null until that task runs; enable calls run later on the same thread and see it.
     * finishLeave disposes and clears it.
     */
    public MediaFactory deviceHelper;

    public volatile AtomicInteger requestCounter;

    public volatile SpanScope consumerSpan;

    public volatile String callIdData;


    /**
     * WebRTC device loaded with the router's capabilities by joinRoomImpl or
     * loadRouterCapabilities. The canProduce checks in the enable paths and the capabilities sent
     * on a room switch depend on it having been loaded.
     */
    public Device device;

    /**
     * Created by createSendTransport2 only when the mode can send; closed and cleared by
     * stopSendMedia and disposeTransportDevice2.
     */
    public SendTransport sendTransport;

    /**
     * Last socket state seen, written through setRemoteState by the socket listener as CONNECTED,
     * RECONNECTING or DISCONNECTED.
     */
    public ConnectionState connectionState;

    /**
     * Created by createRecvTransport2 only when the mode can receive; onNewConsumerImpl consumes
     * through it, and disposeTransportDevice2 closes and clears it.
     */
    public RecvTransport recvTransport;

    /**
     * Default microphone track made by enableMicImpl2 when no custom track is used; it is reused
     * by later enables until a reconnect, a mode change or leave clears it.
     */
    public AudioTrack audioTrack;

    /**
     * Mic producer. Disabling the mic pauses it rather than closing it, so enableMicImpl2 resumes
     * a paused one. Reconnects, transport close, send-to-receive mode changes and leave close it
     * and clear the field.
     */
    public Producer audioProducer;

    public VideoTrack cameraTrack;

    /**
     * Camera producer; non-null means the webcam is on, and enableCamImpl2 then refuses to make a
     * second one. Unlike the mic, disabling closes it.
     */
    public Producer videoProducer;

    /**
     * Screen-share producer; disableScreenShareImpl2 and handleReconnecting close it and clear the
     * field.
     */
    public Producer screenProducer;



    /**
     * Holds the connectWebRtcTransport subscriptions that both transport listeners add through
     * getEventBus. cleanupMediaResources disposes it and sets it to null, leave disposes it, and
     * loadRouterCapabilities puts a fresh one back.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Parent span per remote peer id for the consumer spans made in onNewConsumerImpl; a missing
     * entry gives those spans no parent. finishLeave clears it.
     */
    public final Map<String, SpanScope> consumers2 = new ConcurrentHashMap<String, SpanScope>();

  /**
   * Start span of each consumer by consumer id, filled in onNewConsumerImpl so setConsumerQuality
   * can emit its event on the same trace later.
   */
  public final Map<String, SpanScope> consumerEvents = new ConcurrentHashMap<>();

  /**
   * Remote peer id by consumer id, filled with consumerEvents and read by setConsumerQuality for
   * its telemetry attributes.
   */
  public final Map<String, String> consumerPeerIds = new ConcurrentHashMap<>();

  
  // ---- Telemetry stats ----
  public final ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();

    public final Map requestParams = new HashMap<>();

    /**
     * Probe timing handed to ProbeManager in the constructor: refreshEvery and startAfter are both
     * set to 1000.
     */
    public JsonObject joinInfo = new JsonObject();

    /**
     * Stats history returned on each stats request. Listeners add producerStats.video and .audio,
     * consumerStats.<peerId>.<stream> and deviceStats arrays, appending every fifth sample;
     * generateStatsData2 replaces the whole object after each report, so each report holds only
     * what arrived since the last one.
     */
    public JsonObject producerStats = new JsonObject();

    public JsonObject extraInfo = new JsonObject();


    public boolean isReady = false;

    public String resumeCallId = null;

    /**
     * True while the mic producer is sending: both enable paths set it and disableMicImpl2 clears
     * it when it pauses the producer.
     */
    public boolean audioSending = false;


    /**
     * Bridges socket events into the session. Status listeners and connectionState are updated on
     * the socket's calling thread first, and anything that touches media or sends requests is
     * posted to the worker through getWorkerHandler.
     */
    public final SocketManager.SocketListener socketListener = new SocketManager.SocketListener() {
        // On connect, a set ready flag means handleReconnecting started a reconnect: its span in
        // closeTelemetry ends as a success, a new "Joining the meeting" span becomes joinSpan and
        // meetingJoinSpan, and ready is cleared. Then CONNECTED is emitted on joinSpan,
        // requestEntry2 posts onMeetingJoined to the worker, and listeners and connectionState get
        // CONNECTED.
        @Override
        public void onConnected() {
            // Reconnection: close the pending reconnection span
            if (MeetingSession.isReady(MeetingSession.this)) {
                SpanScope existingSpan = MeetingSession.getPeerInfo(MeetingSession.this);
                if (existingSpan != null) {
                    TelemetryHub.endSpanWithResult(existingSpan, true, "Reconnected successfully");
                    MeetingSession.setPeerInfo(MeetingSession.this, null);
                }

                // Start new joining span
                try {
                    // The new span is stored through setLocalPeer and read straight back, so
                    // joinSpan and meetingJoinSpan hold the same span; a telemetry failure is only
                    // logged and the connect handling goes on.
                    SpanScope newJoiningSpan = TelemetryHub.startCategorySpan("Joining the meeting", new HashMap<>(), null,
                            EventCategory.MEETING, LogCategory.TELEMETRY);
                    MeetingSession.setLocalPeer(MeetingSession.this, newJoiningSpan);
                    meetingJoinSpan = MeetingSession.getLocalPeer(MeetingSession.this);
                } catch (Exception ex) {
                    TelemetryHub.logComponent("VideoSDKTelemetry onOpen reconnection : " + ex.getMessage(), EventCategory.MEETING);
                }

                MeetingSession.setReady(MeetingSession.this, false);
            }

            // The meeting-state event carries {"component": "MEETING"} from componentPayload and
            // is parented on joinSpan, which may be the span just created for a reconnect.
            String eventName = "Meeting State: " + ConnectionState.CONNECTED.name();

            TelemetryHub.emitForComponent(eventName, MeetingSession.getEventMap(MeetingSession.this, EventCategory.MEETING),
                    MeetingSession.getLocalPeer(MeetingSession.this), EventCategory.MEETING, LogCategory.TELEMETRY);
            requestEntry2();

            for (RoomListener listener : SessionRegistry.getListeners()) {
                listener.onStatus(ConnectionState.CONNECTED);
            }
            MeetingSession.setRemoteState(MeetingSession.this, ConnectionState.CONNECTED);
        }

        // Server requests are handled on the worker by handleRequest, which receives the ack so
        // each handler answers for itself.
        @Override
        public void onEvent(String message, final Ack ack) {
            MeetingSession.getWorkerHandler(MeetingSession.this).post(() -> handleRequest(message, ack));
        }

        // Socket close. Any open reconnection span ends as failed, a LeaveReason code is worked
        // out from the response, and a leave is posted to the worker unless leave has already
        // begun. A null response goes straight to handleCloseWithReason with UNKNOWN.
        @Override
        public void onEventWithAck(Ack ack, String response) {
            // Reconnection failed: close the pending reconnection span
            SpanScope existingSpan = MeetingSession.getPeerInfo(MeetingSession.this);
            if (existingSpan != null) {
                TelemetryHub.endSpanWithResult(existingSpan, false, "Reconnection failed \u2014 connection closed");
                MeetingSession.setPeerInfo(MeetingSession.this, null);
            }

            // The code starts as UNKNOWN and can be replaced twice: by the attempts-exhausted code
            // when the response equals that enum name, then by data.reason.code when the response
            // parses. Example: {"data":{"reason":{"code":C}}} gives C; {"data":{}} keeps the
            // earlier value; a reason without code gives UNKNOWN.
            int code = LeaveReason.UNKNOWN.getCode();
            if (response == null) {
                TelemetryHub.logInternal("onClose() | response is null, defaulting to UNKNOWN");
                if (MeetingSession.isDisposed(MeetingSession.this)) return;
                MeetingSession.getWorkerHandler(MeetingSession.this).post(() -> handleCloseWithReason(ack));
                return;
            }

            if (response.equals(LeaveReason.WEBSOCKET_CONNECTION_ATTEMPTS_EXHAUSTED.name())) {
                code = LeaveReason.WEBSOCKET_CONNECTION_ATTEMPTS_EXHAUSTED.getCode();
            }

            try {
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

            // Checked again just before posting, because a leave may have started on another
            // thread meanwhile; fromCode then maps the number back to a LeaveReason for
            // handleCloseWithReason2.
            if (MeetingSession.isDisposed(MeetingSession.this)) return;
            final LeaveReason leaveReason = LeaveReason.fromCode(code);
            MeetingSession.getWorkerHandler(MeetingSession.this).post(() -> handleCloseWithReason2(ack, leaveReason));
        }

        @Override
        public void onMessage(String message) {
            // Notifications are handled on the worker in arrival order, after any request or event
            // already queued there.
            MeetingSession.getWorkerHandler(MeetingSession.this).post(() -> handleMessage(message));
        }

        @Override
        public void onError(String error) {
            TelemetryHub.logInternal("Socket error: " + error);
        }

        // Stats requests are answered on the worker, where producerStats is replaced by
        // generateStatsData2, so the report cannot interleave with other worker tasks.
        @Override
        public void requestStats(String callId, SocketManager.StatsCallback dce) {
            MeetingSession.getWorkerHandler(MeetingSession.this).post(() -> handleStatsData(callId, dce));
        }

        // State and listeners move to RECONNECTING on the calling thread; the media teardown in
        // handleReconnecting runs later on the worker.
        @Override
        public void onReconnecting() {
            MeetingSession.setRemoteState(MeetingSession.this, ConnectionState.RECONNECTING);

            for (RoomListener listener : SessionRegistry.getListeners()) {
                listener.onStatus(ConnectionState.RECONNECTING);
            }

            MeetingSession.getWorkerHandler(MeetingSession.this).post(() -> handleReconnecting());
        }

        // Listeners and connectionState get DISCONNECTED at once. The event is logged on
        // consumerTrace, the leave span that leave sets, and handleDisconnected then runs on the
        // worker.
        @Override
        public void onDisconnect() {
            for (RoomListener listener : SessionRegistry.getListeners()) {
                listener.onStatus(ConnectionState.DISCONNECTED);
            }

            // Emit the WebSocket disconnection as a span event on the consumer trace
            MeetingSession.setRemoteState(MeetingSession.this, ConnectionState.DISCONNECTED);
            TelemetryHub.emitForComponent(
                    "Meeting State: " + ConnectionState.DISCONNECTED.name(),
                    null,
                    consumerTrace,
                    EventCategory.MEETING,
                    LogCategory.TELEMETRY
            );

            MeetingSession.getWorkerHandler(MeetingSession.this).post(this::handleDisconnected);
        }

        // Answers a stats request. When the message's method is "statsData", generateStatsData2
        // builds the report and passes it to dce.onSuccess; a parse error or missing field goes to
        // dce.onError3. Messages with any other method get no answer.
        public final void handleStatsData(String stats, SocketManager.StatsCallback dce) {
            try {
                JsonObject statsResponse = new JsonObject(stats);
                if ("statsData".equals(statsResponse.getString("method"))) {
                    JsonObject data = statsResponse.getJSONObject("data");
                    String callID = data.getString("method");
                    MeetingSession.notifyProducer(MeetingSession.this, dce);
                }

            } catch (Exception e) {
                dce.onError3(e);
            }
        }

        // Runs on the worker for each server request. The method name is mapped to a number and
        // dispatched: newConsumer, pinStateChanged, enableMic, enableWebcam, disableMic and
        // disableWebcam each have a branch, and anything else is logged and answered with a 403
        // error object. A parse failure or an exception from a handler is only logged, and the ack
        // is not called here.
        public final void handleRequest(final String message, final Ack ack) {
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

                    // newConsumer hands on only the data object; the pinStateChanged, enableMic
                    // and enableWebcam handlers reparse the full message themselves.
                    case 0:
                        JsonObject data = req.getJSONObject("data");
                        MeetingSession.callProcessJsonRequest(MeetingSession.this, data, ack);
                        break;

                    case 1:
                        MeetingSession.callProcessNotification(MeetingSession.this, message, ack);
                        break;

                    case 2:
                        MeetingSession.callProcessRequest(MeetingSession.this, message, ack);
                        break;

                    case 3:
                        MeetingSession.callProcessMessage(MeetingSession.this, message, ack);
                        break;

                    // disableMic3 posts the real disable to the worker and acks right away. Since
                    // this code already runs on the worker, the posted disable starts only after
                    // this method returns, so disableMicSpan is ended here as completed before the
                    // mic is actually turned off.
                    case 4:
                        SpanScope disableMicSpan = null;
                        try {
                            disableMicSpan = TelemetryHub.startDebugSpan("WebSocket REQ: disableMic", null, EventCategory.MEDIA);
                        } catch (Exception ex) {
                            TelemetryHub.logInternal("VideoSDKTelemetry::onRequest() disableMic : " + ex.getMessage());
                        }

                        disableMic3(disableMicSpan, ack);

                        if (disableMicSpan != null) {
                            try {
                                TelemetryHub.endSpanWithResult(disableMicSpan, true, "DisableMic Request Completed");
                            } catch (Exception ex) {
                                TelemetryHub.logInternal("VideoSDKTelemetry::onRequest() disableMic : " + ex.getMessage());
                            }
                        }
                        break;

                    // Same pattern as disableMic, with the span opened at level ALL; disableCam2
                    // posts the camera disable, acks at once and clears autoCamOn.
                    case 5:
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
                                TelemetryHub.endSpanWithResult(disableCamSpan, true, "DisableWebCam Request Completed");
                            } catch (Exception ex) {
                                TelemetryHub.logInternal("VideoSDKTelemetry::onRequest() disableWebCam : " + ex.getMessage());
                            }

                        }

                        break;

                    // The ack body is {errorCode: 403, message, method} from errorResponse, so the
                    // server sees which method was refused.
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


        // Notifications are passed to handleNotification2; any exception is logged and dropped so
        // it does not escape the worker's handler.
        public final void handleMessage(String message) {
            try {
                handleNotification2(message);
            } catch (Exception e) {
                TelemetryHub.logInternal("Error parsing socket message: " + e.getMessage());
            }
        }

        // Worker-side start of a reconnect. It sets ready so the next onConnected knows this is a
        // reconnect, opens "Reconnecting to the meeting" in closeTelemetry, and releases local
        // media: handed-in and custom tracks are released and removed from tracks, and mic, camera
        // and screen producers are closed, removed from the room and announced with a null span.
        // It then flushes the telemetry logger and clears joinSpan.
        public final void handleReconnecting() {
            // Reconnection started: open a new reconnection span
            meetingJoinSpan = null;
            MeetingSession.setReady(MeetingSession.this, true);

            String eventName = "Meeting State: " + ConnectionState.RECONNECTING.name();
            TelemetryHub.emitForComponent(eventName, null, null, EventCategory.MEETING, LogCategory.TELEMETRY);

            SpanScope reconnectionSpan = TelemetryHub.startCategorySpan("Reconnecting to the meeting", null, null,
                    EventCategory.MEETING, LogCategory.TELEMETRY);
            MeetingSession.setPeerInfo(MeetingSession.this, reconnectionSpan);

            // The room gets an error message for the reconnect before any media is released.
            room.postMessage("error", "WebSocket connection RECONNECTING");

            // Release audio resources
            if (MeetingSession.getLocalTracks(MeetingSession.this) != null) {
                // Both key pairs are cleared: "mic" and "video" hold tracks handed to the
                // constructor, while "micTrack" and "videoTrack" hold the custom tracks that the
                // enable paths put in use.
                if (MeetingSession.getLocalTracks(MeetingSession.this).containsKey("micTrack")) {
                    if (MeetingSession.getLocalTracks(MeetingSession.this).get("micTrack") != null) {
                        ((CustomAudioTrackWrapper) MeetingSession.getLocalTracks(MeetingSession.this).get("micTrack")).getMediaTrack().release();
                    }
                    MeetingSession.getLocalTracks(MeetingSession.this).remove("micTrack");
                }
                if (MeetingSession.getLocalTracks(MeetingSession.this).containsKey("mic")) {
                    if (MeetingSession.getLocalTracks(MeetingSession.this).get("mic") != null) {
                        ((CustomAudioTrackWrapper) MeetingSession.getLocalTracks(MeetingSession.this).get("mic")).getMediaTrack().release();
                    }
                    MeetingSession.getLocalTracks(MeetingSession.this).remove("mic");
                }
            }

            // A paused producer is resumed before it is closed. The producer's id is read after
            // close for the room and the listeners, and the field is cleared last so those reads
            // still find it.
            if (MeetingSession.getAudioProducer(MeetingSession.this) != null) {
                if (MeetingSession.getAudioTrack(MeetingSession.this) != null) {
                    MeetingSession.getDeviceHelper(MeetingSession.this).stopAudio();
                    MeetingSession.setAudioTrack(MeetingSession.this, null);
                }
                if (MeetingSession.getAudioProducer(MeetingSession.this).isPaused()) {
                    MeetingSession.getAudioProducer(MeetingSession.this).resume();
                }
                MeetingSession.getAudioProducer(MeetingSession.this).close();
                room.removeProducerById(MeetingSession.getAudioProducer(MeetingSession.this).getId());
                // Notify listeners without a span during reconnection
                for (RoomListener listener : SessionRegistry.getListeners()) {
                    listener.onProducerClosed(MeetingSession.getAudioProducer(MeetingSession.this).getId(), null);
                }
                MeetingSession.setAudioProducer(MeetingSession.this, null);
            }

            // Release video resources
            if (MeetingSession.getLocalTracks(MeetingSession.this) != null) {
                if (MeetingSession.getLocalTracks(MeetingSession.this).containsKey("videoTrack")) {
                    if (MeetingSession.getLocalTracks(MeetingSession.this).get("videoTrack") != null) {
                        ((CustomAudioTrackWrapper) MeetingSession.getLocalTracks(MeetingSession.this).get("videoTrack")).getMediaTrack().releaseVideo();
                    }
                    MeetingSession.getLocalTracks(MeetingSession.this).remove("videoTrack");
                }
                if (MeetingSession.getLocalTracks(MeetingSession.this).containsKey("video")) {
                    if (MeetingSession.getLocalTracks(MeetingSession.this).get("video") != null) {
                        ((CustomAudioTrackWrapper) MeetingSession.getLocalTracks(MeetingSession.this).get("video")).getMediaTrack().releaseVideo();
                    }
                    MeetingSession.getLocalTracks(MeetingSession.this).remove("video");
                }
            }

            // The default camera capture is stopped only when getCameraTrack returns a track; the
            // producer is closed either way and camProducing is cleared through setSendEnabled.
            if (MeetingSession.getVideoProducer(MeetingSession.this) != null) {
                if (MeetingSession.getCameraTrack(MeetingSession.this) != null) {
                    MeetingSession.getDeviceHelper(MeetingSession.this).stopVideo();
                    MeetingSession.setCameraTrack(MeetingSession.this, null);
                }
                MeetingSession.getVideoProducer(MeetingSession.this).close();
                room.removeProducerById(MeetingSession.getVideoProducer(MeetingSession.this).getId());
                // Notify listeners without a span during reconnection
                for (RoomListener listener : SessionRegistry.getListeners()) {
                    listener.onProducerClosed(MeetingSession.getVideoProducer(MeetingSession.this).getId(), null);
                }
                MeetingSession.setSendEnabled(MeetingSession.this, false);
                MeetingSession.setVideoProducer(MeetingSession.this, null);
            }

            // Stop screen share if any
            if (MeetingSession.getScreenProducer(MeetingSession.this) != null) {
                // The screen track's capture is stopped through deviceHelper.stopScreen before the
                // producer is closed and the ScreenShareService stopped; an exception from
                // stopping the service is only logged.
                if (MeetingSession.getScreenTrack(MeetingSession.this) != null) {
                    MeetingSession.getDeviceHelper(MeetingSession.this).stopScreen();
                    MeetingSession.setScreenTrack(MeetingSession.this, null);
                }
                MeetingSession.getScreenProducer(MeetingSession.this).close();
                room.removeProducerById(MeetingSession.getScreenProducer(MeetingSession.this).getId());
                // Notify listeners without a span during reconnection
                for (RoomListener listener : SessionRegistry.getListeners()) {
                    listener.onProducerClosed(MeetingSession.getScreenProducer(MeetingSession.this).getId(), null);
                }
                MeetingSession.setScreenProducer(MeetingSession.this, null);
                try {
                    Intent screenShare = new Intent(MeetingSession.getAppContext(MeetingSession.this), ScreenShareService.class);
                    MeetingSession.getAppContext(MeetingSession.this).stopService(screenShare);
                } catch (Exception e) {
                    TelemetryHub.logInternal("Error in ScreenShareService: " + e.getMessage());
                }
            }

            // Pending telemetry is flushed while the reconnect is starting, so events queued
            // before the drop are not held back.
            if (SessionRegistry.getTelemetryLogger() != null) {
                SessionRegistry.getTelemetryLogger().flush();
            }

            // joinSpan is cleared so nothing is logged on the old join span; onConnected creates a
            // new one when the socket comes back.
            MeetingSession.setLocalPeer(MeetingSession.this, null);
        }

        // Worker follow-up to a socket disconnect: the room gets an error message and the
        // DISCONNECTED state, and joinSpan is cleared.
        public final void handleDisconnected() {
            // Add disconnect event to room
            room.postMessage("error", "WebSocket disconnected");
            room.onConnectionStateChanged(ConnectionState.DISCONNECTED);

            MeetingSession.setLocalPeer(MeetingSession.this, null);
        }

        // Both close handlers check isDisposed again on the worker, because a leave may have begun
        // between the post and this run; otherwise they leave with the chosen reason and the
        // socket's ack.
        public final void handleCloseWithReason(final Ack ack) {
            if (!MeetingSession.isDisposed(MeetingSession.this)) {
                leave(ack, LeaveReason.UNKNOWN);
            }
        }

        public final void handleCloseWithReason2(final Ack ack, LeaveReason leaveReason) {
            if (MeetingSession.isDisposed(MeetingSession.this)) return;
            leave(ack, leaveReason);
        }
    };


    /**
     * Callbacks from the send transport. onConnect sends the local DTLS parameters with
     * connectWebRtcTransport, and onProduce sends each new track's RTP parameters with produce and
     * returns the id the server assigns.
     */
    public SendTransport.Listener sendTransportListener = new SendTransport.Listener() {
        public String tag = "RoomClient_SendTrans";

        // Skipped once leave has begun. The request is sent asynchronously; its subscription goes
        // into disposables so a leave or media cleanup can dispose it, and the reply or error is
        // only logged.
        @Override
        public void onConnect(Transport transport, String dtlsParameters) {
            if (MeetingSession.isDisposed(MeetingSession.this)) return;

            TelemetryHub.logInternal("_send , onConnect()");
            String connectionMessage = "Establishing connection: ICE+DTLS";
            TelemetryHub.emitForComponent(connectionMessage, null, audioSpan, EventCategory.TRANSPORT, LogCategory.DEBUG);

            MeetingSession.getEventBus(MeetingSession.this).add(
                    MeetingSession.getPubSubClient(MeetingSession.this).emitObservable("connectWebRtcTransport", s -> {
                        fillConnectParams(transport, dtlsParameters, s);
                    }).subscribe(
                            r -> logConnectResult((String) r),
                            error -> logConnectError((Throwable) error)
                    )
            );
        }

        // The DTLS parameters arrive as a JSON string and are parsed back into an object before
        // being put in the request.
        private void fillConnectParams(Transport transport, String dtlsParameters, JsonObject s) {
            JsonUtils.putSafely(s, "transportId", transport.getId());
            JsonUtils.putSafely(s, "dtlsParameters", JsonUtils.parseSafely(dtlsParameters));
        }

        private void logConnectResult(String res) {
            TelemetryHub.logInternal("connectWebRtcTransport res: " + res);
        }

        private void logConnectError(Throwable error) {
            TelemetryHub.logInternal("connectWebRtcTransport res: " + error.getMessage());

        }

        // Every state change is logged on audioSpan while it is open, at WARN for failed and
        // disconnected and DEBUG otherwise. The span ends once, with success on connected and
        // failure on failed or closed, and is then cleared, so later states are only written to
        // the internal log; disconnected leaves it open.
        @Override
        public void onConnectionStateChange(Transport transport, String connectionState) {
            TelemetryHub.logInternal("onConnectionStateChange: " + connectionState);
            if (audioSpan != null) {
                String normalizedState = connectionState;
                LogCategory logCategory = (normalizedState.equalsIgnoreCase("failed") || normalizedState.equalsIgnoreCase("disconnected"))
                        ? LogCategory.WARN : LogCategory.DEBUG;
                String stateMessage = "Send Media Transport State: " + normalizedState.toUpperCase();

                TelemetryHub.emitForComponent(stateMessage, null, audioSpan, EventCategory.TRANSPORT, logCategory);

                if (normalizedState.equalsIgnoreCase("connected")) {
                    TelemetryHub.endSpanWithResult(audioSpan, true, "Send Transport Connected");
                    audioSpan = null;
                } else if (normalizedState.equalsIgnoreCase("failed") || normalizedState.equalsIgnoreCase("closed")) {
                    TelemetryHub.endSpanWithResult(audioSpan, false, "Send Transport " + normalizedState);
                    audioSpan = null;
                }
            }


        }

        // Returns an empty id without contacting the server once leave has begun.
        @Override
        public String onProduce(Transport transport, String kind, String rtpParameters, String appData) {
            if (MeetingSession.isDisposed(MeetingSession.this)) return "";
            TelemetryHub.logComponent("onProduce(),", EventCategory.TRANSPORT);
            // For audio, the packet time configured for the track in tracks["mic"] is copied into
            // the first codec's parameters as ptime, looked up in CodecParams.getPacketTimes() by
            // that track's id. Example: an entry {"packetTime": 20} for the mic's id sets
            // codecs[0].parameters.ptime to 20. If any step throws, the original rtpParameters
            // string is sent unchanged.
            if (kind.equals("audio")) {
                try {
                    JsonObject rtpParametersObj = JsonUtils.parseSafely(rtpParameters);

                    // Apply the mic's configured packet time to the first codec
                    JsonObject rtpParameterCodecParameters = rtpParametersObj.getJSONArray("codecs").getObject(0).getJSONObject("parameters");
                    if (MeetingSession.getLocalTracks(MeetingSession.this) != null
                            && MeetingSession.getLocalTracks(MeetingSession.this).get("mic") != null) {
                        String micId = ((CustomAudioTrackWrapper) MeetingSession.getLocalTracks(MeetingSession.this).get("mic")).getId();
                        JsonObject micTimes = CodecParams.getPacketTimes().getJSONObject(micId);
                        rtpParameterCodecParameters.put("ptime", micTimes.get("packetTime"));
                        rtpParameters = rtpParametersObj.toString();
                    }
                } catch (Exception error) {
                }
            }

            SpanScope produceSpan = null;

            // The negotiation span is a child of whichever enable span is still open: pendingSpan
            // for video, audioNegotiation for audio. Other kinds, or no open enable span, get no
            // span.
            if (kind.equals("video") && pendingSpan != null) {
                produceSpan = TelemetryHub.startCategorySpan("Negotiating Video Stream", null, pendingSpan, EventCategory.TRANSPORT, LogCategory.DEBUG);
            } else if (kind.equals("audio") && audioNegotiation != null) {
                produceSpan = TelemetryHub.startCategorySpan("Negotiating Audio Stream", null, audioNegotiation, EventCategory.TRANSPORT, LogCategory.DEBUG);
            }

            String finalRtpParameters = rtpParameters;
            // produceAndGetId sends the produce request and waits for the reply; it returns "" on
            // any failure. An empty id therefore marks the negotiation as failed, while a
            // non-empty id such as "p1" marks it as successful.
            String producerId = MeetingSession.resolveTrackId(MeetingSession.this, t -> {
                fillProduceParams(transport, kind, finalRtpParameters, appData, t);
            });

            if (produceSpan != null) {
                String status = (producerId != null && !producerId.isEmpty()) ? "Negotiation Successful" : "Negotiation Failed";
                boolean success = producerId != null && !producerId.isEmpty();
                TelemetryHub.endSpanWithResult(produceSpan, success, status);
            }

            TelemetryHub.logComponent("producerId: " + producerId, EventCategory.TRANSPORT);

            return producerId;
        }

        private void fillProduceParams(Transport transport, String kind, String rtpParameters, String appData, JsonObject t) {
            JsonUtils.putSafely(t, "transportId", transport.getId());
            JsonUtils.putSafely(t, "kind", kind);
            JsonUtils.putSafely(t, "rtpParameters", JsonUtils.parseSafely(rtpParameters));
            JsonUtils.putSafely(t, "appData", JsonUtils.parseSafely(appData));
        }

        // Data producers are not handled by this listener: it always returns null.
        @Override
        public String onProduceData(Transport transport, String sctpStreamParameters, String label, String protocol, String appData) {
            return null;
        }

    };

    public final String logTag;

    public boolean audioRequested = false;

    public boolean camProducing;

    public static boolean debugMode = false;

    public final String region;

    public final Map<String, CustomAudioTrackWrapper> tracks;

    public boolean ready = false;

    public boolean canSend;

    public SocketClient signalingClient;

    public final String apiKey;

    public String mode;

    public final PeerConnectionFactory connectionFactory;

    public final Map<String, Object> pendingActions;

    public SpanScope joinSpan;

    public SpanScope closeTelemetry;

    public SpanScope logContext;


    // ── Maps for Track/Consumer ───────────────────────────────────────────────────
    public final Map<String, MetricsProbe> producerHandles;

    public VideoTrack localVideoTrack;

    public final JsonObject metaData;

    public final SharedPreferences prefs;

    public JsonObject pendingPayload;

    public JsonObject remoteStats = new JsonObject();


    /**
     * Callbacks from the receive transport. onConnect sends its DTLS parameters with
     * connectWebRtcTransport in the same way as the send listener. State changes are emitted on
     * logContext, which createRecvTransport2 clears right after creating the transport, so later
     * state changes go only to the internal log.
     */
    public RecvTransport.Listener recvTransportListener = new RecvTransport.Listener() {
        public String logTag = "RoomClient_RecvTrans";

        @Override
        public void onConnect(final Transport transport, final String dtlsParameters) {
            if (isDisposed(MeetingSession.this)) return;

            TelemetryHub.logInternal("onConnect()");
            try {
                // The connection event is emitted only when the tracer exists; a telemetry failure
                // is logged and does not stop the connect request below.
                if (getTelemetry(MeetingSession.this) != null) {
                    TelemetryHub.emitForComponent(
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

            getEventBus(MeetingSession.this).add(
                    getPubSubClient(MeetingSession.this)
                            .emitObservable("connectWebRtcTransport", output -> {
                                JsonUtils.putSafely(output, "transportId", transport.getId());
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
            if (MeetingSession.this.logContext != null) {
                Map attrs = new HashMap<>();
                attrs.put("transportId", transport.getId());
                attrs.put("type", "recv");
                // failed and disconnected are logged at WARN, every other state at DEBUG, with the
                // transport id and type "recv" as attributes.
                LogCategory level = connectionState.equalsIgnoreCase("failed")
                        || connectionState.equalsIgnoreCase("disconnected")
                                ? LogCategory.WARN
                                : LogCategory.DEBUG;
                TelemetryHub.emitForComponent(
                        "Recv Media Transport State: " + connectionState.toUpperCase(),
                        attrs,
                        MeetingSession.this.logContext,
                        EventCategory.TRANSPORT,
                        level);
            }
        }
    };

    public VideoTrack videoTrack;

    public SpanScope modeSpan;

    public volatile SpanScope pendingAudioSpan;

    public SpanScope entryEvent;


    // ── Producer stats ───────────────────────────────────────────────────────────
    public JsonObject audioStats = new JsonObject();

  public String  closeReason = null;

  public ConnectionState meetingState;

  
  // ---- Reconnection / re-entry ----
  public volatile AtomicInteger pendingCount;

  public volatile SpanScope pendingSpan2;

  
  // ---- Observability ----
  public SpanScope secondarySpan;

  public TelemetryLogger telemetry;

    public boolean connected;

    public SpanScope meetingSpan;

    public volatile String pendingMode;


    public final Map participantSpans = new ConcurrentHashMap<>();

    public boolean canReceive;

    public volatile String lastError;

    public String roomId;

    public boolean reconnecting;


    public volatile SpanScope screenShareTrace;

    public JsonObject consumerStatsById = new JsonObject();


    /**
     * Builds the session without contacting the server. It normalises settings, seeds the mic and
     * camera flags, pushes the local identity and join state to the room view model, and starts
     * the two worker threads. It then makes or reuses the shared PeerConnectionFactory and works
     * out canSend and canReceive from mode. Tracks passed in stay in tracks for the enable paths
     * unless the mode cannot send.
     */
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
        this.context = context.getApplicationContext();
        this.settings = settings == null ? new TransportConfig() : settings;
        // The mic and camera flags come from two settings flags as they stand: isPreferUdp seeds
        // audioRequested and isSimulcast seeds autoCamOn. loadRouterCapabilities reads the same
        // two flags to count the enables a mode change waits for.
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
        // debugMode is static, so the most recently constructed session sets it for all;
        // handleNotification3 copies it into TraceContext and the telemetry logger.
        debugMode = isDebug;
        // The room view model gets the peer id, name and transport options before anything else,
        // then a JoinState built from the meeting id and the two enable flags.
        this.room.applyTransportConfig(this.peerId, displayName, this.settings.getOptions());
        this.room.initMeeting(this.meetingId, JoinState.create(meetingId, enableMic, enableCam));
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Two dedicated threads: "worker" backs mainHandler and "workerSystemAudio" backs
        // mediaHandler. Each is started before getLooper is called, since a thread that is not
        // running has no looper to hand out; finishLeave quits both.
        String label = "worker";
        HandlerThread thread = new HandlerThread(label);
        String audioLabel = "workerSystemAudio";
        HandlerThread audioThread = new HandlerThread(audioLabel);

        thread.start();
        audioThread.start();

        this.mainHandler = new Handler(thread.getLooper());
        this.mediaHandler = new Handler(audioThread.getLooper());
        this.eventHandler = new Handler(Looper.getMainLooper());
        // deviceHelper is assigned on the worker, so it stays null until this task runs; enable
        // calls are also posted to the worker and run after it.
        this.mainHandler.post(() -> this.initVideoSource());

        // Quality names to simulcast layers for setConsumerQuality, where s is the spatial and t
        // the temporal layer index. Example: "med" gives s=1, t=2 and "s2t0" gives s=2, t=0. A
        // JSONException only prints a stack trace and leaves pendingPayload null.
        try {
            this.pendingPayload = new JsonObject("{hd:{low:{\"s\":0, \"t\":2},med:{\"s\":1, \"t\":2},high:{\"s\":2, \"t\":2},s0t0:{\"s\":0, \"t\":0},s0t1:{\"s\":0, \"t\":1},s0t2:{\"s\":0, \"t\":2},s1t0:{\"s\":1, \"t\":0},s1t1:{\"s\":1, \"t\":1},s1t2:{\"s\":1, \"t\":2},s2t0:{\"s\":2, \"t\":0},s2t1:{\"s\":2, \"t\":1},s2t2:{\"s\":2, \"t\":2}}}");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The PeerConnectionFactory is a static on MediaFactory: the first session builds it and
        // later sessions reuse it, as do the frame cryptors made in attachEncryptor and
        // attachDecryptor.
        if (MediaFactory.peerConnectionFactory == null) {
            MediaFactory.peerConnectionFactory = MediaFactory.getInstance().createPeerConnectionFactory(context);
        }
        this.connectionFactory = MediaFactory.peerConnectionFactory;
        EncodingBuilder.initPresets();
        // A null tracks map becomes an empty HashMap, so later containsKey, get and put calls need
        // no null checks.
        if (tracks == null) {
            this.tracks = new HashMap();
        } else {
            this.tracks = tracks;
        }
        // Stats probes wait 1000 before starting and refresh every 1000; the values go to the
        // ProbeManager registered on SessionRegistry for this session.
        JsonUtils.putSafely(this.joinInfo, "refreshEvery", 1000);
        JsonUtils.putSafely(this.joinInfo, "startAfter", 1000);
        SessionRegistry.setReporter(new ProbeManager(this.joinInfo));
        // Running stats probes by role: "camProducer", "micProducer", "shareProducer", and
        // "consumer-<id>" for each consumer; the disable paths look them up here to stop and
        // unregister them.
        this.producerHandles = new HashMap();
        // Mode mapping: SEND_AND_RECV and CONFERENCE give canSend=true and canReceive=true. RECV_ONLY
        // gives canSend=false and canReceive=true. SIGNALLING_ONLY, VIEWER and any other string give
        // both false. mode must be non-null, because equals is called on it.
        if (!mode.equals(MediaMode.SEND_AND_RECV.toString()) && !mode.equals(MediaMode.CONFERENCE.toString())) {
            // Example: "RECV_ONLY" sets canSend false and canReceive true, while an unknown string
            // such as "AUDIENCE" falls into the final else and sets both false.
            if (mode.equals(MediaMode.RECV_ONLY.toString())) {
                this.canSend = false;
                this.canReceive = true;
            } else if (mode.equals(MediaMode.SIGNALLING_ONLY.toString()) || mode.equals(MediaMode.VIEWER.toString())) {
                this.canSend = false;
                this.canReceive = false;
            } else {
                this.canSend = false;
                this.canReceive = false;
            }
        } else {
            this.canSend = true;
            this.canReceive = true;
        }
        // Modes that cannot send release any tracks handed in up front
        if (!this.canSend && this.tracks != null) {
            // Each kind is released in its own try, so a failure on the video track still lets the
            // mic track be released.
            try {
                if (this.tracks.containsKey("video")) {
                    if (this.tracks.get("video") != null) {
                        (((CustomAudioTrackWrapper) this.tracks.get("video")).getSource()).stopVideo();
                        (((CustomAudioTrackWrapper) this.tracks.get("video")).getTrack()).dispose();
                    }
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
        // Pin state per remote peer id, kept by onPinStateChanged2 as a {cam, share} object.
        this.pendingActions = new HashMap<>();
    }


    public static void applyDefaults(JsonObject payload) {
    }


    public static void applyMediaDefaults(JsonObject payload) {
    }


    /**
     * True for any value other than the SIGNALLING_ONLY name, including null, because equals is
     * called on the constant.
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
     * Fills a pubsubPublish request: payload2 is the outgoing request, while payload is the
     * caller's extra data put under "payload".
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
        JsonUtils.putSafely(payload, "consumerId", consumer.getId());
    }


    /**
     * Request body for setConsumerPreferredLayers: the consumer id with its spatial and temporal
     * layer indexes.
     */
    public static void addLayerFields(String consumerId, int spatial, int temporal, JsonObject payload) {
        JsonUtils.putSafely(payload, "consumerId", consumerId);
        JsonUtils.putSafely(payload, "spatialLayer", spatial);
        JsonUtils.putSafely(payload, "temporalLayer", temporal);
    }


    public static void addLeaveReason(LeaveReason reason, JsonObject payload) {
        JsonUtils.putSafely(payload, "leaveReason", reason.name());
    }


    /**
     * A null listener is skipped; the list is passed on exactly as subscribePubSub built it.
     */
    public static void deliverMessages(TopicListener listener, List messages) {
        if (listener != null) {
            listener.onMessages(messages);
        }
    }


    /**
     * Describes this client for the join and switch-room requests: sdkType and sdkVersion from the
     * session's ClientInfo, plus the Android model, brand and OS release under deviceUserAgent. It
     * requires SessionRegistry.session's room data to hold a ClientInfo. A JSON error returns the
     * object filled so far.
     */
    public static JsonObject getDeviceInfoObject() {
        ClientInfo clientInfo = (ClientInfo) SessionRegistry.session.getRoomLiveData().getValue();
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


    /**
     * Reads ready, which handleReconnecting sets and onConnected clears, so true means a reconnect
     * is in progress.
     */
    public static boolean isReady(MeetingSession session) {
        return session.ready;
    }


    /**
     * Reads joined, which leave sets when it starts tearing the session down; true means leave is
     * under way or done.
     */
    public static boolean isDisposed(MeetingSession session) {
        return session.joined;
    }


    public static Context getAppContext(MeetingSession session) {
        return session.context;
    }


    /**
     * Returns peerId, not the displayName field.
     */
    public static String getDisplayName(MeetingSession session) {
        return session.peerId;
    }


    public static void setScreenTrack(MeetingSession session, VideoTrack track) {
        session.screenTrack = track;
    }


    /**
     * Writes localVideoTrack, the same field getCameraTrack reads.
     */
    public static void setCameraTrack(MeetingSession session, VideoTrack track) {
        session.localVideoTrack = track;
    }


    public static void setAudioTrack(MeetingSession session, AudioTrack track) {
        session.audioTrack = track;
    }


    public static CompositeDisposable getEventBus(MeetingSession session) {
        return session.disposables;
    }


    /**
     * Reads joinSpan, the open "Joining the meeting" span; setLocalPeer writes it.
     */
    public static SpanScope getLocalPeer(MeetingSession session) {
        return session.joinSpan;
    }


    public static void setLocalPeer(MeetingSession session, SpanScope telemetry) {
        session.joinSpan = telemetry;
    }


    /**
     * Reads closeTelemetry, the open reconnection span if any; setPeerInfo writes it.
     */
    public static SpanScope getPeerInfo(MeetingSession session) {
        return session.closeTelemetry;
    }


    public static void setPeerInfo(MeetingSession session, SpanScope telemetry) {
        session.closeTelemetry = telemetry;
    }


    /**
     * Writes camProducing.
     */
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


    /**
     * Returns mainHandler, the private worker thread's handler, not the Android main looper.
     */
    public static Handler getWorkerHandler(MeetingSession session) {
        return session.mainHandler;
    }


    /**
     * Returns mediaSpan, the tracer that joinMeeting creates.
     */
    public static MeetingTracer getTelemetry(MeetingSession session) {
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


    /**
     * Returns {"component": <category name>} built by componentPayload.
     */
    public static Map getEventMap(MeetingSession session, EventCategory category) {
        return session.componentPayload(category);
    }


    public static void updateRemotePeer(MeetingSession session, SpanScope telemetry) {
        session.disposeTransportDevice2(telemetry);
    }


    /**
     * Runs produceAndGetId with the configurer that fills the produce request; callers get "" on
     * failure.
     */
    public static String resolveTrackId(MeetingSession session, SocketClient.Configurer configureConnectionState) {
        return session.produceAndGetId(configureConnectionState);
    }


    /**
     * Stats requests from the socket end up in generateStatsData2 through this helper.
     */
    public static void notifyProducer(MeetingSession session, SocketManager.StatsCallback emitter) {
        session.generateStatsData2(emitter);
    }


    /**
     * enableMic requests from the server go to enableMic2.
     */
    public static void callProcessRequest(MeetingSession session, String data, Ack ack) {
        session.enableMic2(data, ack);
    }


    /**
     * pinStateChanged requests go to onPinStateChanged2.
     */
    public static void callProcessNotification(MeetingSession session, String data, Ack ack) {
        session.onPinStateChanged2(data, ack);
    }


    /**
     * newConsumer requests go to onNewConsumerImpl with only the data object.
     */
    public static void callProcessJsonRequest(MeetingSession session, JsonObject data, Ack ack) {
        session.onNewConsumerImpl(data, ack);
    }


    /**
     * enableWebcam requests go to enableWebcam2.
     */
    public static void callProcessMessage(MeetingSession session, String data, Ack ack) {
        session.enableWebcam2(data, ack);
    }


    /**
     * Turns on AES-GCM frame encryption for one sender. The key is stored in the shared key
     * provider under trackId at index 0, a cryptor is made for the sender with the same trackId
     * and index 0, and state changes are reported through notifyEncryptionState. Nothing here
     * keeps a reference to the cryptor.
     */
    public static void attachEncryptor(RtpSender rtpSender, String trackId, String peerId, FrameKeyStore keyProvider,
            byte[] key) {
        keyProvider.getKeyProvider().setKey(trackId, 0, key);
        FrameCryptor newCryptor = FrameCryptorFactory.createFrameCryptorForRtpSender(MediaFactory.peerConnectionFactory, rtpSender, trackId,
                FrameCryptorAlgorithm.AES_GCM, keyProvider.getKeyProvider());
        newCryptor.setKeyIndex(0);
        newCryptor.setEnabled(true);
        newCryptor.setObserver((mediaType, state) -> notifyEncryptionState(peerId, trackId, mediaType, state));
    }


    /**
     * Same as attachEncryptor for a receiver: the key goes into the shared key provider under
     * trackId at index 0, and the cryptor reports through notifyDecryptionState.
     */
    public static void attachDecryptor(
            RtpReceiver rtpReceiver,
            String trackId,
            FrameKeyStore keyProvider,
            byte[] key,
            String peerId) {
        keyProvider.getKeyProvider().setKey(trackId, 0, key);
        FrameCryptor newCryptor = FrameCryptorFactory.createFrameCryptorForRtpReceiver(MediaFactory.peerConnectionFactory, rtpReceiver, trackId,
                FrameCryptorAlgorithm.AES_GCM,
                keyProvider.getKeyProvider());
        newCryptor.setKeyIndex(0);
        newCryptor.setEnabled(true);
        newCryptor.setObserver((FrameCryptor.Observer) (mediaType, state) -> notifyDecryptionState(peerId,
                trackId, mediaType, state));
    }


    /**
     * Maps a sender cryptor state to a StreamEvent and sends it to every listener's onCommand with
     * the two ids. Any state not named in the switch keeps the InternalError default.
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
     * Same mapping for receivers, except that OK reports DecryptionSuccess instead of
     * EncryptionSuccess.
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
     * Public camera enable: marks the webcam as requested in the room, queues enableCamImpl2 on
     * the worker and sets autoCamOn at once, before the attempt has run or succeeded.
     */
    public void enableCamera(final CustomAudioTrackWrapper trackWrapper, final SpanScope span) {
        TelemetryHub.logInternal("enableCam()");
        this.room.setWebcamRequested(true);

        this.mainHandler.post(() -> this.enableCamImpl2(trackWrapper, span));
        this.autoCamOn = true;
    }


    /**
     * Stats listener for the camera probe. Samples whose size has a zero width or height are
     * dropped. If any remain, the full array is stored in remoteStats under the video producer's
     * id, and on every fifth call the filtered samples are added to producerStats.video with a
     * timestamp. counter is a one-element array so the listener lambda can keep it; it rises on
     * each call that parses, so calls 0, 5 and 10 add history.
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
                // A sample without a size object is kept; only a present size with width or height
                // 0 drops it.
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
                // remoteStats gets the unfiltered array, which getVideoRemoteStats2 returns; only
                // the history entries are filtered.
                JsonUtils.putSafely(this.remoteStats, this.videoProducer.getId(), videoStats);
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
     * Without a signalling client the 3001 error is logged and sent to each listener's
     * onHandRaised, and nothing is queued; otherwise subscribePubSub runs on the worker.
     */
    public void subscribeToPubSub(final String topic, final TopicListener onMessage) {
        TelemetryHub.logInternal("pubsubSubscribe()");

        try {
            if (this.signalingClient == null) {
                TelemetryHub.logComponent(
                        "Error in PubSub.Subscribe() :: Action performed before meeting joined",
                        EventCategory.INTERNAL);
                JsonObject err = ErrorCodes.getError(3001);
                if (err != null) {
                    try {
                        Map data = new HashMap<>();
                        data.put("error", "Error in PubSub.Subscribe() :: Action performed before meeting joined");
                        TelemetryHub.logErrorWithDetails(err.getString("message"), data);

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

            TelemetryHub.logInternal("error in pubsubSubscribe(): " + e.getMessage());
            this.room.postMessage("error", "Error in pubsubSubscribe: " + e.getMessage());
        }

    }




    /**
     * Worker-side webcam enable. It opens pendingSpan, then checks in order: session active, no
     * producer yet with camera permission, device present, loaded and able to produce video, and a
     * send transport. Each failed check ends the span as failed and releases the custom track
     * passed in. On success it builds encodings from a video config, produces through
     * sendTransport, attaches encryption and a stats probe, and calls onReadyCountdown. Only exit
     * paths that call onReadyCountdown advance a pending mode change.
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

        // Without a parent span this is a top-level TELEMETRY span; under a parent, such as
        // joinSpan or a mode-change span, it is logged at DEBUG.
        pendingSpan = TelemetryHub.startCategorySpan(
            spanName,
            attributes,
            span,
            EventCategory.MEDIA,
            span != null ? LogCategory.DEBUG : LogCategory.TELEMETRY
        );

        // SessionRegistry.sdkReady is false until joinRoomImpl finishes and again once leave
        // starts, so enables outside that window stop here with the 3001 error.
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
                TelemetryHub.endSpanWithResult(pendingSpan, false, errorMessage);
                pendingSpan = null;
            }
            return;
        }

        try {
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
                        TelemetryHub.endSpanWithResult(pendingSpan, false, "Device not found");
                        pendingSpan = null;
                    }
                    return;

                } else if (!device.isLoaded()) {
                    if (customTrack != null) {
                        try {
                            customTrack.getCapturer().release();
                            customTrack.getTrack().dispose();
                        } catch (Exception e) {
                            TelemetryHub.logComponent("Error disposing track: " + e.getMessage(), EventCategory.MEDIA);
                        }
                    }
                    if (pendingSpan != null) {
                        TelemetryHub.endSpanWithResult(pendingSpan, false, "Device not loaded");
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
                            // An ended custom track is dropped and the default camera track is
                            // used instead; if reading its state throws, the same fallback
                            // applies.
                            if (customTrack.getTrack().state().name().equals("ENDED")) {
                                TelemetryHub.emitEvent("Custom video track is in ended state, reverting to default track", null, pendingSpan, LogCategory.TELEMETRY, false);
                                customTrack = null;
                            }
                        } catch (Exception e) {
                            customTrack = null;
                        }
                    }

                    // The default track is created once and kept in videoTrack, so later enables
                    // reuse it: 1280x720 at 30 fps from the front camera, or from the device id
                    // reported by the video device callback when one is set.
                    if (this.videoTrack == null && customTrack == null) {
                        Map props = new HashMap();
                        props.put("config", "{width: 720, height: 480, fps: 30}");
                        SpanScope videoSpan = TelemetryHub.startDebugChildSpan("Creating Video Track", props, pendingSpan, EventCategory.MEDIA);

                        try {
                            this.videoTrack = this.deviceHelper.createCameraVideoTrack(this.context, "cam", 1280, 720, 30, "front", null, (VideoSdk.getVideoDeviceCallback() != null) ? VideoSdk.getVideoDeviceCallback().getDeviceId() : null);
                            videoTrack.setEnabled(true);

                            TelemetryHub.endSpanWithResult(videoSpan, true, "WebCam Track Generated");

                        } catch (Exception e) {
                            TelemetryHub.endSpanWithResult(videoSpan, false, "WebCam Track Creation Failed");
                            TelemetryHub.logComponent("createCameraVideoTrack: Not able to create videoTrack", EventCategory.MEDIA);
                            if (pendingSpan != null) {
                                TelemetryHub.endSpanWithResult(pendingSpan, false, "WebCam Track Creation Failed");
                                pendingSpan = null;
                            }
                            // A failed track creation still counts down, so a waiting mode change
                            // is not held up by it.
                            onReadyCountdown();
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

                        // The config is chosen by the custom track's encoder config name, falling
                        // back to "h720p_w1280p" when there is no custom track or its name is not
                        // found; the custom track is registered as "videoTrack" before the lookup.
                        if (customTrack != null) {
                            Map params = new HashMap();
                            params.put("config", customTrack.getEncoderConfig());
                            params.put("optimizationMode", customTrack.getOptimizationMode().name());
                            params.put("multiStream", customTrack.isMultiStream() + "");


                            spanScope = TelemetryHub.startCategorySpan("Utilising provided Custom Track", params, pendingSpan, EventCategory.MEDIA, LogCategory.DEBUG);

                            try {
                                tracks.put("videoTrack", customTrack);
                                config = (CodecParams.getVideoConfigs()).getJSONObject(customTrack.getEncoderConfig());
                            } catch (Exception e) {
                                TelemetryHub.endSpanWithResult(spanScope, false, "Failed to load custom track config");
                                config = (CodecParams.getVideoConfigs()).getJSONObject("h720p_w1280p");
                            }
                        } else {

                            spanScope = TelemetryHub.startCategorySpan("Utilising Default Video Track", null, pendingSpan, EventCategory.MEDIA, LogCategory.DEBUG);

                            config = (CodecParams.getVideoConfigs()).getJSONObject("h720p_w1280p");
                        }

                        height = (Integer) config.get("height");
                        width = (Integer) config.get("width");
                        // The bitrate comes from the config's bitrates object, picked by the name
                        // of the current VideoSdk.bitrateMode, and becomes the base encoding's
                        // maxBitrate.
                        int scalabilityMode = config.getJSONObject("bitrates").getInt(VideoSdk.bitrateMode.name());
                        int maxFramerate = (Integer) config.get("frameRate");


                        JsonObject videoEncoding = new JsonObject();
                        JsonUtils.putSafely(videoEncoding, (String) "width", (Object) width);
                        JsonUtils.putSafely(videoEncoding, (String) "height", (Object) height);
                        JsonUtils.putSafely(videoEncoding, (String) "maxBitrate", (Object) scalabilityMode);
                        JsonUtils.putSafely(videoEncoding, (String) "maxFramerate", (Object) maxFramerate);

                        JsonObject codec = new JsonObject();
                        boolean simulcast = customTrack != null ?
                            customTrack.isMultiStream() : VideoSdk.multiStreamEnabled;
                        codec.put("simulcast", simulcast);
                        codec.put("videoEncoding", videoEncoding);

                        // createEncodings returns the layer list used for the RTP encodings, built
                        // from the simulcast flag, the chosen size, VideoSdk.maxLayer and the
                        // bitrate mode. Simulcast comes from the custom track when there is one,
                        // else from VideoSdk.multiStreamEnabled.
                        JsonArray scalabilityModes = EncodingBuilder.createEncodings(false, width, height, codec, VideoSdk.maxLayer, VideoSdk.bitrateMode);

                        for (int i = 0; i < scalabilityModes.length(); ++i) {

                            JsonObject scalabilityMode_ = scalabilityModes.getJSONObject(i);
                            // Each RTP encoding takes its own rid, maxBitrate and
                            // scaleResolutionDownBy, but all of them share the maxFramerate of the
                            // last entry in the list.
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

                        // A degradation preference is sent only for a custom track: TEXT, DETAIL
                        // and MOTION map to "text", "detail" and "motion"; any other value adds
                        // nothing.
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

                        TelemetryHub.endSpanWithResult(spanScope, true, "Video stream configurations generated");

                    } catch (JSONException e) {
                        TelemetryHub.endSpanWithResult(spanScope, false, "Video stream configurations generation failed");
                        e.printStackTrace();
                    }


                    SpanScope transmitSpan = null;
                    try {
                        Map transmitAttributes = new HashMap();
                        transmitAttributes.put("height", String.valueOf(height));
                        transmitAttributes.put("width", String.valueOf(width));
                        transmitAttributes.put("multiStream",
                            customTrack != null ? String.valueOf(customTrack.isMultiStream()) : String.valueOf(VideoSdk.multiStreamEnabled));

                        transmitSpan = TelemetryHub.startCategorySpan(
                            "Starting Video Stream transmission",
                            transmitAttributes,
                            pendingSpan,
                            EventCategory.MEDIA,
                            LogCategory.DEBUG
                        );

                        // onCamProducerClose is registered as the close callback, and
                        // codecOptions, holding size, encodings and any degradationPref, is passed
                        // as a JSON string.
                        this.videoProducer = this.sendTransport.produce((p) -> {
                            this.onCamProducerClose(p);
                        }, customTrack == null ? this.videoTrack : customTrack.getTrack(), encodings, null, null, codecOptions.toString());


                        RtpSender rtpSender = videoProducer.getRtpSender();
                        // Encryption is attached once the producer exists, since it needs the
                        // producer's RtpSender; with no key configured nothing is attached.
                        attachSenderTransform(rtpSender, this.peerId, "video");

                        room.attachProducer(videoProducer);
                        Iterator listeners = SessionRegistry.getListeners().iterator();

                        while (listeners.hasNext()) {
                            RoomListener rl = (RoomListener) listeners.next();
                            rl.onProducerCreated(videoProducer, pendingSpan);
                        }

                        // camProducing is set only after the room and every listener have the new
                        // producer.
                        this.camProducing = true;
                        Map streamEventProps = new HashMap();
                        streamEventProps.put("peerId", this.peerId);
                        streamEventProps.put("kind", "video");
                        TelemetryHub.emitForComponent(
                            "Emitting STREAM_ENABLED Event",
                            streamEventProps,
                            pendingSpan,
                            EventCategory.MEDIA,
                            LogCategory.TELEMETRY
                        );
                        TelemetryHub.endSpanWithResult(transmitSpan, true, "Video Stream transmission started successfully");
                    } catch (Exception e) {
                        if (transmitSpan != null) {
                            TelemetryHub.endSpanWithResult(transmitSpan, false, "Webcam Producer Creation Failed");
                        }
                        throw e;
                    }

                    try {
                        if (videoProducer != null) {
                            JsonObject producerAppData = new JsonObject();
                            JsonUtils.putSafely(producerAppData, "name", "producer-".concat(videoProducer.getId()));
                            JsonUtils.putSafely(producerAppData, "meetingId", this.meetingId);
                            JsonUtils.putSafely(producerAppData, "peerId", "producer-webcam-".concat(this.peerId));

                            // The probe watches the room's entry for this producer, feeds
                            // updateProducerStats and is stored as "camProducer" so
                            // disableCamImpl2 can stop it. A failure here is logged and does not
                            // undo the producer.
                            MetricsProbe probe = SessionRegistry.getReporter().createProbe(
                                ((ProducerRegistry) room.getProducerLiveData().getValue()).get(videoProducer.getId()),
                                producerAppData
                            );

                            int[] updateCounter = new int[1];
                            probe.start();
                            probe.addStateListener((stats) -> {
                                this.updateProducerStats(updateCounter, stats);
                            });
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
                        TelemetryHub.endSpanWithResult(pendingSpan, false, "SendTransport not found");
                        pendingSpan = null;
                    }
                    return;

                }
            } else {
                // Reached when a producer already exists or the camera permission is missing: the
                // first case records an "already enabled" error on the span, the second reports
                // the 3004 error to each listener's onError.
                JsonObject error;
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
            room.postMessage("error", "Error enabling webcam: " + e.getMessage());

            if (this.videoTrack != null) {
                this.videoTrack.setEnabled(false);
            }

            if (pendingSpan != null) {
                TelemetryHub.endSpanWithResult(pendingSpan, false, e.getMessage());
                pendingSpan = null;
            }
            onReadyCountdown();
            return;
        }
        if (pendingSpan != null) {
            TelemetryHub.endSpanWithResult(pendingSpan, true, "Webcam turned on successfully");
            pendingSpan = null;
        }

        onReadyCountdown();
    }


    /**
     * Close callback given to produce. It does not read its argument; it removes the current
     * videoProducer from the room, tells each listener through onStreamDisabled and clears the
     * field. Nothing happens when the field is already null.
     */
    public final void onCamProducerClose(Producer producer) {
        TelemetryHub.logComponent("onTransportClose(), camProducer", EventCategory.MEDIA);
        if (this.videoProducer != null) {
            room.removeProducerById(this.videoProducer.getId());
            Iterator listeners = SessionRegistry.getListeners().iterator();

            while (listeners.hasNext()) {
                RoomListener rl = (RoomListener) listeners.next();
                rl.onStreamDisabled(this.videoProducer.getId(), null);
            }

            this.videoProducer = null;
        }

    }


    /**
     * Without a signalling client the 3001 error is logged and sent to each listener's
     * onHandRaised; otherwise unsubscribePubSub runs on the worker.
     */
    public void pubsubUnsubscribe2(String topic) {
        TelemetryHub.logInternal("pubsubUnsubscribe()");

        try {
            if (signalingClient != null) {
                mainHandler.post(() -> unsubscribePubSub(topic));
            } else {
                TelemetryHub.logComponent("Error in PubSub.Unsubscribe() :: Action performed before meeting joined", EventCategory.INTERNAL);
                JsonObject error = ErrorCodes.getError(3001);
                if (error != null) {
                    try {
                        Map<String, Object> details = new HashMap<>();
                        details.put("error", "Error in PubSub.Unsubscribe() :: Action performed before meeting joined");

                        // Record error in telemetry
                        TelemetryHub.logErrorWithDetails(error.getString("message"), details);
                        for (var l : SessionRegistry.getListeners()) {
                            l.onHandRaised(error);
                        }
                    } catch (JSONException e) {
                        TelemetryHub.logInternal("pubsubUnsubscribe() | jsonException");
                    }
                }
            }
        } catch (Exception e) {
            TelemetryHub.logInternal("error in pubsubUnsubscribe(): " + e.getMessage());
            room.postMessage("error", "Error in pubsubUnsubscribe: " + e.getMessage());
        }
    }


    /**
     * Chooses the key for a receiver: a non-empty direct key on the shared FrameKeyStore wins,
     * otherwise the per-peer string key for peerId, converted with getBytes(). With neither, no
     * decryptor is attached. The peer id is the key-provider id under which the key is stored.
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
                    attachDecryptor(receiver, peerId, helper, key.getBytes(), streamId);
                }
            }
        }
    }


    /**
     * Thin wrapper that enableMic3 posts to the worker.
     */
    public final void enableMicWithTrack(CustomAudioTrackWrapper track, SpanScope trace) {
        enableMicImpl2(track, trace);
    }


    /**
     * Called from onConnected on every connect; it posts onMeetingJoined to the worker, which ends
     * and clears joinSpan and modeSpan.
     */
    public void requestEntry2() {
        TelemetryHub.logInternal("requestEntry()");
        mainHandler.post(this::onMeetingJoined);
    }


    /**
     * Same key choice as attachReceiverTransform for a sender, keyed by the local peer id: a
     * non-empty direct key first, then the per-peer string key, else no encryptor.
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
     * Sends requestEntry with the display name and waits for the reply. The entry span,
     * entryEvent, is ended here as soon as any reply arrives, and a null reply marks its child
     * span "Entry Denied". Because entryEvent is cleared on success, handleNotification3 reports
     * the decision on it only when this method failed.
     */
    public final void sendEntryRequest(SpanScope trace) {
        TelemetryHub.logInternal("requestEntryImpl()");
        SpanScope requestSpan = entryEvent = TelemetryHub.startDebugChildSpan("Requesting Entry", null, trace, EventCategory.MEETING);
        try {

            SpanScope EntryResponse = TelemetryHub.startDebugChildSpan("Entry Response", null, requestSpan, EventCategory.MEETING);
            String response = signalingClient.emitSyncWith("requestEntry", this::putDisplayName);
            TelemetryHub.endSpanWithResult(EntryResponse, true, (response != null) ? "Entry Allowed" : "Entry Denied");
            if (entryEvent != null) {
                Map<String, Object> metadata = new HashMap<>();
                metadata.put("response", response != null ? response : "null");
                TelemetryHub.endSpanWithResult(entryEvent, true, "Entry Response Received");
                entryEvent = null;
            }

        } catch (Exception error) {
            if (entryEvent != null) {
                TelemetryHub.endSpanWithResult(entryEvent, false, "Entry Request Failed" + error.getMessage());
            }
        }
    }


    /**
     * Public mic enable: queues enableMicImpl2 on the worker and onMicStarted on the media thread,
     * and sets audioRequested at once, before the attempt has run.
     */
    public void enableMic3(CustomAudioTrackWrapper customTrack, SpanScope parentSpan) {
        TelemetryHub.logInternal("enableMic()");

        mainHandler.post(() -> enableMicWithTrack(customTrack, parentSpan));
        mediaHandler.post(() -> onMicStarted());
        audioRequested = true;
    }


    /**
     * Produce request for the existing mic producer, used on the resume path: the send transport
     * id, kind audio, and the producer's current RTP parameters and appData. sendTransport and
     * audioProducer must both be set.
     */
    public final void fillProducerParams(JsonObject data) {
        JsonUtils.putSafely(data, "transportId", sendTransport.getId());
        JsonUtils.putSafely(data, "kind", "audio");
        JsonUtils.putSafely(data, "rtpParameters", JsonUtils.parseSafely(audioProducer.getRtpParameters()));
        JsonUtils.putSafely(data, "appData", JsonUtils.parseSafely(audioProducer.getAppData()));
    }


    /**
     * Tells the server the new mode with a changeMode request under a child span and waits for the
     * reply. A failure posts an error to the room and ends only the child span; the caller's span
     * is left for notifyModeChanged.
     */
    public final void changeMode4(String mode, SpanScope span) {
        SpanScope changeModeRequested = null;
        try {
            changeModeRequested = TelemetryHub.startDebugChildSpan("Change Mode Requested", null, span, EventCategory.MEETING);
            signalingClient.emitSyncWith("changeMode", (data) -> addModeField(mode, data));
            if (changeModeRequested != null) {
                TelemetryHub.endSpanWithResult(changeModeRequested, true, "Change mode request sent successfully");
            }
        } catch (Exception e) {
            room.postMessage("error", "Could not change mode: " + e.getMessage());
            if (changeModeRequested != null) {
                TelemetryHub.endSpanWithResult(changeModeRequested, false, "Error in change mode \n " + e.getMessage());
            }
        }
    }


    /**
     * Worker-side mic enable. It opens audioNegotiation, then checks the session, the permission
     * and any existing producer: a paused one is resumed rather than replaced, and a running one
     * is an error. Otherwise it checks device, loaded state, audio capability and send transport,
     * picks the custom or default track, builds Opus options for a custom track and produces.
     * Failed checks dispose any custom track and end the span; success and producer errors call
     * onReadyCountdown.
     */
    public final void enableMicImpl2(CustomAudioTrackWrapper customTrack, SpanScope parent) {
        TelemetryHub.logComponent("enableMicImpl() custom track = " + (customTrack != null), EventCategory.MEDIA);

        // ───────────── start of audio enable ────────────
        String message1 = customTrack != null ? "Enabling Microphone with Custom Audio Track" : "Enabling Microphone without Custom Audio Track";

        Map<String, Object> Metadata = new HashMap<>();
        Metadata.put("micPermissionStatus", String.valueOf(hasPermission("android.permission.RECORD_AUDIO")));
        Metadata.put("customAudioTrack", customTrack != null ? customTrack.getConfig() : "null");

        audioNegotiation = TelemetryHub.startCategorySpan(message1, Metadata, parent, EventCategory.MEDIA, parent == null ? LogCategory.TELEMETRY : LogCategory.DEBUG);

        // ------------------------------------------------------------------
        //   Sanity checks
        // ------------------------------------------------------------------
        if (!isSessionActive()) {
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
                    TelemetryHub.logInternal("Error in enableMic(): " + e.getMessage());
                }
            }
            if (audioNegotiation != null) {
                TelemetryHub.endSpanWithResult(audioNegotiation, false, errorMessage);
                audioNegotiation = null;
            }
            return;
        }

        // The permission is checked on every call; a missing RECORD_AUDIO grant reports the 3003
        // error to each listener's onHandRaised and disposes any custom track.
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
                    TelemetryHub.logComponent("Error disposing track in enableMic(): " + e.getMessage(), EventCategory.MEDIA);
                }
            }
            if (audioNegotiation != null) {
                Map<String, Object> metadata = new HashMap<>();
                metadata.put("error", "Error in unmuteMic() :: Microphone permission not allowed");
                TelemetryHub.recordSpanError(audioNegotiation, errorMessage, metadata);
                audioNegotiation = null;
            }
            return;
        }

        if (audioProducer != null) {
            // A running producer means the mic is already on; an error is recorded on the span and
            // nothing changes.
            if (!audioProducer.isPaused()) {
                Map<String, Object> telemetryData = new HashMap<>();
                telemetryData.put("peerId", this.peerId);
                telemetryData.put("error", "Error in unmuteMic() :: Microphone is already enabled");

                if (audioNegotiation != null) {
                    String errorMsg = "Attempted to call enableWebcam() while the webcam is already enabled";
                    TelemetryHub.recordSpanError(audioNegotiation, errorMsg, telemetryData);
                    audioNegotiation = null;
                }
                return;
            }

            // Resume path: disableMicImpl2 only pauses the producer, so turning the mic back on
            // resumes it, attaches encryption again, re-adds the room entry and tells listeners,
            // without making a new producer.
            SpanScope produceSpan = TelemetryHub.startCategorySpan("Starting Audio Stream transmission", null, audioNegotiation, EventCategory.MEDIA, LogCategory.DEBUG);
            audioProducer.resume();
            attachSenderTransform(audioProducer.getRtpSender(), peerId, "audio");

            room.attachProducer(audioProducer);

            audioSending = true;

            for (var l : SessionRegistry.getListeners()) {
                l.onProducerCreated(audioProducer, audioNegotiation);
            }

            Map<String, Object> streamEventAttributes = new HashMap<>();
            streamEventAttributes.put("peerId", peerId);
            streamEventAttributes.put("kind", "audio");
            TelemetryHub.emitForComponent("Emitting STREAM_ENABLED Event", streamEventAttributes, audioNegotiation, EventCategory.MEDIA, LogCategory.TELEMETRY);

            try {
                // A produce request built from the existing producer is sent again, and its reply
                // id becomes sessionId; on failure produceAndGetId returns "", which then keys the
                // stats.
                sessionId = produceAndGetId(this::fillProducerParams);
            } catch (Exception e) {
                TelemetryHub.logInternal("Error in enableMic(): " + e.getMessage());
                e.printStackTrace();
            }

            try {
                if (audioProducer != null) {

                    JsonObject probeobj = new JsonObject();
                    JsonUtils.putSafely(probeobj, "name", "producer-".concat(audioProducer.getId()));
                    JsonUtils.putSafely(probeobj, "meetingId", meetingId);
                    JsonUtils.putSafely(probeobj, "peerId", "producer-mic-".concat(peerId));
                    // The resume path's probe feeds onProducerStats, which stores the latest
                    // sample in audioStats rather than remoteStats.
                    MetricsProbe smartProbe = SessionRegistry.getReporter().createProbe(((ProducerRegistry) room.getProducerLiveData().getValue()).get(audioProducer.getId()), probeobj);
                    final int[] reportCount = {0};

                    smartProbe.start();
                    smartProbe.addStateListener((stats) -> onProducerStats(reportCount, stats));
                    producerHandles.put("micProducer", smartProbe);

                }
            } catch (Exception e) {
                TelemetryHub.logInternal("error in enableMic :: onStatsChanged(): " + e.getMessage());
            }

            TelemetryHub.endSpanWithResult(produceSpan, true, "Audio Stream transmission started successfully");

            if (audioNegotiation != null) {
                TelemetryHub.endSpanWithResult(audioNegotiation, true, "Microphone turned on successfully");
                audioNegotiation = null;
            }
            onReadyCountdown();
            return;
        }

        // These checks run only when there is no producer yet; each failure disposes any custom
        // track and ends the span without counting down.
        if (device == null) {
            if (customTrack != null) {
                try {
                    customTrack.getTrack().dispose();
                } catch (Exception e) {
                    TelemetryHub.logComponent("Error disposing track: " + e.getMessage(), EventCategory.MEDIA);
                }
            }
            if (audioNegotiation != null) {
                TelemetryHub.endSpanWithResult(audioNegotiation, false, "Device not found");
                audioNegotiation = null;
            }
            return;
        }
        if (!device.isLoaded()) {
            if (customTrack != null) {
                try {
                    customTrack.getTrack().dispose();
                } catch (Exception e) {
                    TelemetryHub.logComponent("Error disposing track: " + e.getMessage(), EventCategory.MEDIA);
                }
            }
            if (audioNegotiation != null) {
                TelemetryHub.endSpanWithResult(audioNegotiation, false, "Device not loaded");
                audioNegotiation = null;
            }
            return;
        }
        if (!device.canProduce("audio")) {
            if (customTrack != null) {
                try {
                    customTrack.getTrack().dispose();
                } catch (Exception e) {
                    TelemetryHub.logComponent("Error disposing track: " + e.getMessage(), EventCategory.MEDIA);
                }
            }
            if (audioNegotiation != null) {

                Map<String, Object> telemetryData = new HashMap<>();
                telemetryData.put("peerId", this.peerId);
                telemetryData.put("error", "Error in unmuteMic() :: Microphone access unavailable");

                String errorMsg = "Microphone device cannot able to produce audio: Unable to produce audio stream. Please ensure your device is compatible.";
                TelemetryHub.recordSpanError(audioNegotiation, errorMsg, telemetryData);
                audioNegotiation = null;
            }
            return;
        }
        if (sendTransport == null) {
            if (customTrack != null) {
                try {
                    customTrack.getTrack().dispose();
                } catch (Exception e) {
                    TelemetryHub.logComponent("Error disposing track: " + e.getMessage(), EventCategory.MEDIA);
                }
            }
            if (audioNegotiation != null) {
                TelemetryHub.endSpanWithResult(audioNegotiation, false, "SendTransport not ready");
                audioNegotiation = null;
            }
            return;
        }

        // ───────────── pick the track to send; an ended custom track falls back to the default one ─────────────
        if (customTrack != null) {
            try {
                // An ended custom track falls back to the default mic track, and so does one whose
                // state cannot be read.
                if (customTrack.getTrack().state().name().equals("ENDED")) {
                    TelemetryHub.emitEvent("Custom audio track is in ended state, reverting to default track", null, audioNegotiation, LogCategory.TELEMETRY, false);
                    customTrack = null;
                }
            } catch (Exception ignore) {
                customTrack = null;
            }
        }

        // The default mic track is made once; the noise suppression, echo cancellation and auto
        // gain options are recorded only in the span's metadata, since createAudioTrack receives
        // just the context and the name "mic". A creation failure ends the child span and
        // production is still attempted.
        if (audioTrack == null && customTrack == null) {
            Map<String, Object> trackMetadata = new HashMap<>();
            JsonObject audioOptions = new JsonObject();
            try {
                audioOptions.put("noiseSuppression", true);
                audioOptions.put("echoCancellation", true);
                audioOptions.put("autoGainControl", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            trackMetadata.put("config", audioOptions.toString());

            SpanScope createTrackSpan = TelemetryHub.startDebugChildSpan("Creating Audio Track", trackMetadata, audioNegotiation, EventCategory.MEDIA);
            try {
                audioTrack = deviceHelper.createAudioTrack(context, "mic");
                audioTrack.setEnabled(true);
                TelemetryHub.endSpanWithResult(createTrackSpan, true, "Audio Track Generated");
            } catch (Exception e) {
                TelemetryHub.endSpanWithResult(createTrackSpan, false, "Audio Track Creation Failed");
            }
        }

        // encodings and Opus options for the producer; filled only for a custom track
        List<RtpParameters.Encoding> encodings = new ArrayList<>();
        JsonObject opusProfile = new JsonObject();
        if (customTrack != null) {
            // The custom track is registered as "micTrack" so reconnects, mode changes and
            // releaseMedia can stop it later.
            tracks.put("micTrack", customTrack);
            Map<String, Object> configMetadata = new HashMap<>();
            configMetadata.put("config", customTrack.getConfig());
            SpanScope generateStreamSpan = TelemetryHub.startCategorySpan("Utilising provided Custom Track", configMetadata, audioNegotiation, EventCategory.MEDIA, LogCategory.DEBUG);

            try {
                // The custom track's config name selects an audio profile: stereo, fec, dtx,
                // maxPlaybackRate and packetTime become Opus options, and bitRate becomes the
                // single encoding's max bitrate. A missing profile leaves both empty, and the
                // producer is made with no encodings and empty Opus options.
                JsonObject audioConfig = CodecParams.getAudioProfiles().getJSONObject(customTrack.getConfig());
                opusProfile.put("opusStereo", audioConfig.get("stereo"));
                opusProfile.put("opusFec", audioConfig.get("fec"));
                opusProfile.put("opusDtx", audioConfig.get("dtx"));
                opusProfile.put("opusMaxPlaybackRate", audioConfig.get("maxPlaybackRate"));
                opusProfile.put("opusPtime", audioConfig.get("packetTime"));
                encodings.add(RTCUtils.INSTANCE.genRtpEncodingParameters(null, true, 0.0, 0, 0, audioConfig.getInt("bitRate"), 0, 0, 1.0, null, false));
                TelemetryHub.endSpanWithResult(generateStreamSpan, true, "Audio stream configurations generated");
            } catch (JSONException e) {
                TelemetryHub.endSpanWithResult(generateStreamSpan, false, "Audio stream configurations generation failed");
                e.printStackTrace();
            }

            try {
                Map<String, Object> data1 = new HashMap<>();
                for (RtpParameters.Encoding encoding : encodings) {
                    data1.put("encoderConfig", String.valueOf(encoding));
                }
                data1.put("config", customTrack.getConfig());
            } catch (Exception e) {
                TelemetryHub.logInternal("VideoSDKTelemetry enableMicImpl() : " + e.getMessage());
            }
        }

        SpanScope audioStreamTranmission = null;
        try {
            audioStreamTranmission = TelemetryHub.startDebugChildSpan("Starting Audio Stream transmission", null, audioNegotiation, EventCategory.MEDIA);

            // handleMicProducerClosed is the close callback, and the Opus options go as a JSON
            // string; with no custom track the default audioTrack is sent.
            audioProducer = sendTransport.produce(this::handleMicProducerClosed, customTrack == null ? audioTrack : customTrack.getTrack(), encodings, String.valueOf(opusProfile));
            attachSenderTransform(audioProducer.getRtpSender(), peerId, "audio");

            room.attachProducer(audioProducer);

            audioSending = true;

            // sessionId takes the new producer's id, which the stats maps and the closeProducer
            // request use from now on.
            sessionId = audioProducer.getId();

            for (var l : SessionRegistry.getListeners()) {
                l.onProducerCreated(audioProducer, audioNegotiation);
            }
            try {
                if (audioProducer != null) {
                    JsonObject probeobj = new JsonObject();
                    JsonUtils.putSafely(probeobj, "name", "producer-".concat(audioProducer.getId()));
                    JsonUtils.putSafely(probeobj, "meetingId", meetingId);
                    JsonUtils.putSafely(probeobj, "peerId", "producer-mic-".concat(peerId));
                    // The probe for a new producer feeds updateAudioStats, which writes
                    // remoteStats, the map getAudioRemoteStats2 reads.
                    MetricsProbe smartProbe = SessionRegistry.getReporter().createProbe(((ProducerRegistry) room.getProducerLiveData().getValue()).get(audioProducer.getId()), probeobj);
                    final int[] reportCount = {0};

                    smartProbe.start();
                    smartProbe.addStateListener((stats) -> updateAudioStats(reportCount, stats));
                    producerHandles.put("micProducer", smartProbe);
                }
            } catch (Exception e2) {
                TelemetryHub.logInternal("error in enableMic :: onStatsChanged(): " + e2.getMessage());
            }


            Map<String, Object> micStartedAttributes = new HashMap<>();
            micStartedAttributes.put("kind", "audio");
            micStartedAttributes.put("peerId", peerId);
            TelemetryHub.emitForComponent("Emitting STREAM_ENABLED Event", micStartedAttributes, audioNegotiation, EventCategory.MEDIA, LogCategory.TELEMETRY);

            TelemetryHub.endSpanWithResult(audioStreamTranmission, true, "Audio Stream transmission started successfully");
        } catch (Exception error) {
            if (audioStreamTranmission != null) {
                TelemetryHub.endSpanWithResult(audioStreamTranmission, false, "Mic Producer Creation Failed");
            }
            TelemetryHub.logComponent("error in enableMic(): " + error.getMessage(), EventCategory.MEDIA);
            room.postMessage("error", "Error enabling microphone: " + error.getMessage());
            if (audioTrack != null) audioTrack.setEnabled(false);
            if (audioNegotiation != null) {
                TelemetryHub.endSpanWithResult(audioNegotiation, false, error.getMessage());
                audioNegotiation = null;
            }
            onReadyCountdown();
            return;
        }

        // Reached only after success, with the span still open at this point.
        if (audioNegotiation != null) {
            TelemetryHub.endSpanWithResult(audioNegotiation, true, "Microphone turned on successfully");
            audioNegotiation = null;
        }
        onReadyCountdown();
    }


    /**
     * Stats listener on the mic resume path: it stores the latest audio array in audioStats under
     * sessionId and, on every fifth call, appends each sample to producerStats.audio. Example:
     * reports 0 and 5 are kept and 1 to 4 are dropped. The count rises only when parsing succeeds.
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
            TelemetryHub.logInternal("error in enableMic :: onStatsChanged(): " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Queues setPreferredLayers on the worker, so the request does not run on the caller's thread.
     */
    public void setConsumerPreferredLayers2(String consumerId, int spatialLayer, int temporalLayer) {
        TelemetryHub.logInternal("setConsumerPreferredLayers()");
        mainHandler.post(() -> setPreferredLayers(consumerId, spatialLayer, temporalLayer));
    }


    /**
     * Emits MODE_CHANGED and ends the mode-change span as successful; with a null span it does
     * nothing at all.
     */
    public final void notifyModeChanged(SpanScope span, String mode) {
        if (span != null) {
            Map<String, Object> span_data = new HashMap<>();
            span_data.put("mode", mode);
            span_data.put("peerId", this.peerId);
            TelemetryHub.emitForComponent("Emitting MODE_CHANGED Event", span_data, span, EventCategory.MEETING, LogCategory.TELEMETRY);
            TelemetryHub.endSpanWithResult(span, true, "Change Mode Completed Successfully");
        }
    }


    /**
     * The producer argument is not read. The current audioProducer field is removed from analytics
     * and announced to listeners as onProducerClosed(id, null). Clearing the field makes the next
     * enableMic build a new producer instead of taking the reuse path. Nothing happens if the
     * field is already null.
     */
    public final void handleMicProducerClosed(Producer producer) {
        TelemetryHub.logInternal("onTransportClose(), micProducer");
        if (audioProducer != null) {
            room.removeProducerById(audioProducer.getId());
            for (var l : SessionRegistry.getListeners()) {
                l.onProducerClosed(audioProducer.getId(), null);
            }
            audioProducer = null;
        }
    }


  /**
   * Maps a quality name to layer indexes through pendingPayload.hd and queues them with
   * setConsumerPreferredLayers2. Example: "low" sends spatial 0, temporal 2, and "s1t1" sends 1
   * and 1. An unknown name throws a JSONException, which is logged, and nothing is sent. The
   * telemetry event comes first, on the consumer's start span when one was kept.
   */
  public void setConsumerQuality(String consumerId, String quality) {
    TelemetryHub.logInternal("setConsumerQuality()");
    
    try {
      SpanScope span = consumerEvents.get(consumerId);
      Map<String, Object> meta = new HashMap<>();
      String peerId2 = consumerPeerIds.get(consumerId);
      if (peerId2 != null) meta.put("peerId", peerId2);
      meta.put("quality", quality);
      meta.put("consumerId", consumerId);
      TelemetryHub.emitForComponent("Setting WebCam Quality to " +
              quality, meta, span, EventCategory.PARTICIPANT,
          LogCategory.TELEMETRY);
    } catch (Exception e) {
      TelemetryHub.logComponent("VideoSDKTelemetry" +
          " setConsumerQuality : " + e.getMessage(), EventCategory.MEDIA);
    }
    
    try {
      JsonObject json = pendingPayload.getJSONObject("hd");
      JsonObject data = json.getJSONObject(quality);
      setConsumerPreferredLayers2(consumerId, data.getInt("s"),
          data.getInt("t"));
    } catch (org.json.JSONException e) {
      TelemetryHub.logInternal("error in setConsumerQuality():" +
          " " + e.getMessage());
      e.printStackTrace();
    }
  }


  /**
   * Listeners hear of the external hang-up before the telemetry event is emitted; a telemetry
   * failure is only logged.
   */
  public void onExternalHangUp() {
    for (RoomListener p : SessionRegistry.getListeners())
      p.onExternalCallHangUp();
    try {
      TelemetryHub.emitForComponent("External Call HangUp", null, null,
          EventCategory.MEETING, LogCategory.TELEMETRY);
    } catch (Exception e) {
      TelemetryHub.logComponent("VideoSDKTelemetry" +
          " externalCallHangup : " + e.getMessage(), EventCategory.MEETING);
    }
  }


  /**
   * Stats listener for a newly produced mic. Unlike onProducerStats it stores the latest array in
   * remoteStats under sessionId, which getAudioRemoteStats2 reads; the every-fifth-call history
   * works the same way.
   */
  public final void updateAudioStats(int[] counter, JsonObject statsAudioJson) {
    try {
      // Initialize producerStats if it doesn't exist
      if (!producerStats.has("producerStats")) {
        JsonUtils.putSafely(producerStats, "producerStats", new JsonObject());
      }

      // Initialize audio array if it doesn't exist
      if (!producerStats.getJSONObject("producerStats").has("audio")) {
        JsonUtils.putSafely(producerStats.getJSONObject("producerStats"),
            "audio", new JsonArray());
      }

      // Update remoteStats
      JsonUtils.putSafely(remoteStats, sessionId,
          statsAudioJson.getJSONArray("audio"));

      // Add every nth stat to producerStats (n = 5 in this case)
      JsonArray audioArray = statsAudioJson.getJSONArray("audio");
      for (int i = 0; i < audioArray.length(); i++) {
        JsonObject audioStats = audioArray.getJSONObject(i);
        if (counter[0] % 5 == 0) {
          
          // Add every 5th stat
          producerStats.getJSONObject("producerStats").getJSONArray("audio").put(
              audioStats);
        }
      }
      counter[0]++;
    } catch (org.json.JSONException e) {
      TelemetryHub.logInternal("error in enableMic ::" +
          " onStatsChanged(): " + e.getMessage());
      e.printStackTrace();
    }
  }

  
  /**
   * Rebuilds the device for a mode change that starts sending or receiving. The old device is
   * disposed only when no transport still uses it; a new one is loaded from the router's
   * capabilities with empty-URI and video-orientation header extensions removed, and a send
   * transport is made when the mode can send and none exists. It then queues disables, tells the
   * room what can be produced and queues the enables picked by the two settings flags.
   */
  public final void loadRouterCapabilities(SpanScope span,
                                      boolean ensureAudio) {
    SpanScope routerCapsSpan = null;
    
    try {
      Map<String, Object> meta = new HashMap<>();
      meta.put("device", settings.getOptions().getName());
      routerCapsSpan = TelemetryHub.startDebugChildSpan("Loading " +
              "Router Capabilities", meta, span, EventCategory.TRANSPORT);
      
      // The device is disposed only when both transports are null; otherwise the field is simply
      // replaced.
      if (device != null && sendTransport == null && recvTransport == null) {
        device.dispose();
      }
      device = new Device(connectionFactory);
      String routerRtpCapabilities =
          signalingClient.emitSyncWith("getRouterRtpCapabilities", request -> {
            applyMediaDefaults(request);
          });
      
      // Patch the JSON before passing to zendanex
      JsonObject json = new JsonObject(routerRtpCapabilities);
      // Example: extensions with uris "", "urn:3gpp:video-orientation" and one other uri leave
      // only the third. codecs is copied as it is, even when absent.
      JsonArray codecs = json.optJSONArray("codecs");
      JsonArray headerExtensions = json.optJSONArray("headerExtensions");
      
      // Filter out problematic header extensions
      JsonArray filteredHeaderExtensions = new JsonArray();
      if (headerExtensions != null) {
        for (int i = 0; i < headerExtensions.length(); i++) {
          JsonObject ext = headerExtensions.getJSONObject(i);
          String uri = ext.optString("uri");
          
          // Skip empty URIs and the video-orientation extension
          if (uri.isEmpty() || uri.equals(
              "urn:3gpp:video-orientation")) {
            continue;
          }
          
          filteredHeaderExtensions.put(ext);
        }
      }
      
      // Create patched rtpCapabilities object
      JsonObject caps = new JsonObject();
      caps.put("codecs", codecs);
      caps.put("headerExtensions", filteredHeaderExtensions);
      
      String patchedRtpCapabilities = caps.toString();
      
      device.load(patchedRtpCapabilities);
      // A send transport is made only for a mode that can send and has none yet, so a receive-only
      // peer gaining send rights gets one here.
      if (canSend && sendTransport == null) {
        createSendTransport2(span);
      }
      if (routerCapsSpan != null)
        TelemetryHub.endSpanWithResult(routerCapsSpan,
            true, "Router Capabilities Loaded");
      
      // A fresh CompositeDisposable replaces the one cleanupMediaResources disposed and set to
      // null, so the transport listeners have one to add their subscriptions to.
      disposables = new CompositeDisposable();
      
      // disableMicAsync runs when the mode can send; disableAudioAsync, which calls disableCam2,
      // runs only when the mode receives and ensureAudio is false.
      if (canSend) disableMicAsync(span);
      
      // Runs only for a receiving mode and when the caller did not ask to keep audio.
      if (canReceive && !ensureAudio)
        disableAudioAsync(span);
      
      if (canSend) {
        boolean micSupported = device.canProduce("audio");
        boolean camSupported = device.canProduce("video");
        room.setMediaAvailability(micSupported,
            camSupported);
        // Counts the enables to wait for before the mode change is finished. Example: isPreferUdp
        // true and isSimulcast false give 1, so the first onReadyCountdown reaches 0 and posts
        // resetPendingChange. With 0, the switchTo methods finish the change themselves.
        int totalOps = (settings.isPreferUdp() ? 1 : 0) +
            (settings.isSimulcast() ? 1 : 0);
        
        if (totalOps > 0 && span != null) {
          pendingCount = new AtomicInteger(totalOps);
          pendingSpan2 = span;
        }
        
        // The mic enable goes through the main looper and the camera enable straight to the
        // worker; both end in the worker's enable methods.
        if (settings.isPreferUdp())
          eventHandler.post(() -> addEventThreadProducer(span));
        if (settings.isSimulcast())
          mainHandler.post(() -> addMainThreadProducer(span));
      }
    } catch (Exception e) {
      if (routerCapsSpan != null)
        TelemetryHub.endSpanWithResult(routerCapsSpan,
            false, "Producer addition failed: " + e.getMessage());
    }
  }


  public void onExternalCallRinging() {
    for (RoomListener p : SessionRegistry.getListeners())
      p.onExternalCallRinging();
    try {
      TelemetryHub.emitForComponent("External Call Ringing", null, null,
          EventCategory.MEETING, LogCategory.TELEMETRY);
    } catch (Exception e) {
      TelemetryHub.logComponent("VideoSDKTelemetry " +
          "externalCallRinging : " + e.getMessage(), EventCategory.MEETING);
    }
  }


  /**
   * Handles the entry response. It first sets up tracing: TraceContext gets the meeting, peer and
   * session ids and the logs settings from joinData, and when logs.enabled is true a
   * TelemetryLogger is added as an output and published on SessionRegistry. If the response names
   * this peer and the decision is "allowed", it either soft-closes and switches to switchingRoomId
   * or posts joinRoomImpl; any other decision or peer id stops there.
   */
  public final void handleNotification3(JsonObject notification) {
    try {
      String id =
          notification.getString("id");
      String decision =
          notification.optString("decision");
      String sessionId =
          notification.optString("sessionId");
      
      String switchingRoomId =
          notification.optString("switchingRoomId");
      
      // The local peer id comes from the room's ClientInfo, not from peerId, and is compared with
      // the response's id below.
      String connectedPeerId = ((ClientInfo)
          room.getRoomLiveData().getValue()).getId();
      
      // Tracing errors are caught in their own try, so a tracing failure does not stop the join
      // decision below.
      try {
        TraceContext.meetingId = meetingId;
        TraceContext.peerId = connectedPeerId;
        TraceContext.logsConfig = joinData.optJSONObject("logs");
        TraceContext.observabilityJwt = joinData.optString("observabilityJwt");
        TraceContext.sessionId = sessionId;
        TraceContext.debugMode = debugMode;
        
        JsonObject logs = joinData.optJSONObject("logs");
        if (logs != null && logs.optBoolean("enabled")) {
          // The logger is kept in telemetry so leave can remove it from TelemetryHub and shut it
          // down.
          TelemetryHub.addOutput(telemetry = new TelemetryLogger(
              logs.optString("endPoint"),
              joinData.optString("observabilityJwt"), meetingId,
              connectedPeerId, sessionId, debugMode));
          SessionRegistry.telemetryLogger = telemetry;
        }
        
        Map<String, Object> meta = new HashMap<>();
        meta.put("peerId", connectedPeerId);
        meta.put("decision", decision);
        meta.put("sessionId", sessionId);
        if (!TextUtils.isEmpty(switchingRoomId)) {
          meta.put("switchingRoomId", switchingRoomId);
        }
        
        // The entry event is ended here only when tracing is on and sendEntryRequest has not
        // already cleared it; success means the decision is exactly "allowed".
        if (mediaSpan != null && entryEvent != null) {
          TelemetryHub.emitForComponent("Entry response: " +
                  decision.toUpperCase(), meta, entryEvent,
              EventCategory.MEETING, LogCategory.TELEMETRY);
          boolean allowed = "allowed".equals(decision);
          TelemetryHub.endSpanWithResult(entryEvent, allowed,
              "Entry Response: " + decision.toUpperCase());
          entryEvent = null;
        }
      } catch (Exception e) {
        TelemetryHub.logComponent("VideoSDKTelemetry" +
            "::onNotification() entryResponded : " + e.getMessage(),
            EventCategory.MEETING);
      }
      
      if (id.equals(connectedPeerId) && "allowed".equals(decision)) {
        TraceContext.sessionId = sessionId;
        
        if (!TextUtils.isEmpty(
            switchingRoomId)) {
          // A non-empty switchingRoomId means the server moved this peer: consumers are closed
          // through softClose3 and the join for the new room is sent, instead of the normal
          // joinRoomImpl.
          softClose3();
          switchRoom(switchingRoomId);
          return;
        }
        
        mainHandler.post(() -> joinRoomImpl());
      }
    } catch (Exception e) {
      TelemetryHub.logInternal("handleNotificationError: " +
          e.getMessage());
    }
  }

  
  /**
   * Opens the cleanup span on the calling thread and runs softClose2 on the worker.
   */
  public void softClose3() {
    TelemetryHub.logInternal("softClose()");
    
    SpanScope softCloseSpan =
        TelemetryHub.startDebugSpan("Cleaning up media streams",
            null, EventCategory.MEETING);
    
    mainHandler.post(() -> softClose2(softCloseSpan));
  }


  public void onExternalCallStarted() {
    for (RoomListener p : SessionRegistry.getListeners())
      p.onExternalCallStarted();
    try {
      TelemetryHub.emitForComponent("External Call Started", null, null,
          EventCategory.MEETING, LogCategory.TELEMETRY);
    } catch (Exception e) {
      TelemetryHub.logComponent("VideoSDKTelemetry externalCallStarted :" +
          " " + e.getMessage(), EventCategory.MEETING);
    }
  }


  /**
   * Body of the iceRestarted request for the send side; sendTransport must be set.
   */
  public final void putSendTransportId(JsonObject caps) {
    JsonUtils.putSafely(caps, "transportId",
        sendTransport.getId());
  }

  
  public final void clearListeners() {
  }

  
  /**
   * Sends produce and waits for the reply, returning its id field. Any exception, such as an error
   * reply or one that does not parse, yields "", which callers treat as failure.
   */
  public final String produceAndGetId(SocketClient.Configurer configurer) {
    TelemetryHub.logInternal("fetchProduceId()");
    try {
      String response = signalingClient.emitSyncWith("produce", configurer);
      JsonObject data = new JsonObject(response);
      return data.optString("id");
    } catch (Exception e) {
      return "";
    }
  }


  /**
   * Body of the iceRestarted request for the receive side; recvTransport must be set.
   */
  public final void putRecvTransportId(JsonObject caps) {
    JsonUtils.putSafely(caps, "transportId",
        recvTransport.getId());
  }

  
  /**
   * Starts a room switch. The current device's RTP capabilities, kept in a local named peerId, and
   * the device info are gathered on the calling thread, then the join for the new room runs on the
   * worker. device must be loaded.
   */
  public void switchRoom(String groupId) {
    TelemetryHub.logInternal("switchingRoom()");
    
    SpanScope switchSpan = null;
    
    try {
      Map<String, Object> meta = new HashMap<>();
      meta.put("switchingRoomId", groupId);
      switchSpan = TelemetryHub.startCategorySpan("Switching " +
              "room", meta, null, EventCategory.MEETING,
          LogCategory.TELEMETRY);
    } catch (Exception e) {
      TelemetryHub.logInternal("VideoSDKTelemetry switchingRoom()" +
          " : " + e.getMessage());
    }
    
    String peerId = device.getRtpCapabilities();
    JsonObject deviceInfo = getDeviceInfoObject();
    final SpanScope span = switchSpan;
    
    mainHandler.post(() -> switchRoom(peerId, deviceInfo,
        groupId, span));
  }

  
  /**
   * Same header-extension filter as loadRouterCapabilities, except that a missing codecs array is
   * left out instead of copied. Throws JSONException when the input does not parse.
   */
  public final String buildRtpCapabilities(String routerRtpCapabilities)
      throws JSONException {
    JsonObject json = new JsonObject(routerRtpCapabilities);
    JsonArray codecs =
        json.optJSONArray("codecs");
    JsonArray headerExtensions =
        json.optJSONArray("headerExtensions");
    
    // Filter out problematic header extensions
    JsonArray filteredHeaderExtensions = new JsonArray();
    if (headerExtensions != null) {
      for (int i = 0; i < headerExtensions.length(); i++) {
        JsonObject ext = headerExtensions.getJSONObject(i);
        String uri = ext.optString("uri");
        
        // Skip empty URIs and the video-orientation extension
        if (uri.isEmpty() || uri.equals("urn:3gpp:video-orientation"))
          continue;
        
        filteredHeaderExtensions.put(ext);
      }
    }
    
    
    // Create patched rtpCapabilities object
    JsonObject patchedCaps = new JsonObject();
    if (codecs != null) {
      patchedCaps.put("codecs", codecs);
    }
    patchedCaps.put("headerExtensions", filteredHeaderExtensions);
    
    return patchedCaps.toString();
  }

  
  /**
   * First step of joining, run on the worker. It fetches join data, turns its iceServers into
   * WebRTC ICE servers, creates the tracer and the "Joining the meeting" span, and opens the
   * signalling socket whose events feed socketListener. Listeners see CONNECTING, or FAILED if
   * anything outside the tracing block throws.
   */
  public final void joinMeeting(String sdkVersion) {
    try {
      joinData = MeetingApi.fetchJoinData(meetingId, peerId, apiKey,
          mode, region);
      
      JsonArray jsonArr = joinData.optJSONArray("iceServers");
      
      if (jsonArr != null) {
        for (int i = 0; i < jsonArr.length(); i++) {
          JsonObject server = jsonArr.optJSONObject(i);
          PeerConnection.IceServer fix;
          String url = server.optString("url");
          // Entries whose url contains "stun" get no credentials; all others carry username and
          // credential. Example: "turn:host" with username u and credential c becomes
          // IceServer(url, u, c).
          if (url.contains("stun"))
            fix = new PeerConnection.IceServer(url); // No username or
          // password needed
          else
            fix =
                new PeerConnection.IceServer(url,
                    server.optString("username"),
                    server.optString("credential"));
          iceServers.add(fix);
        }
      }
      
      try {
        mediaSpan =
            MeetingTracer.create(meetingId,
                peerId,
                joinData.optString("observabilityJwt"),
                joinData.optJSONObject("traces"),
                joinData.optJSONObject("metaData"));
        
        if (mediaSpan != null) {
          Map<String, Object> meta = new HashMap<>();
          JsonObject deviceDetails = new JsonObject();
          deviceDetails.put("modelName", Build.MODEL);
          deviceDetails.put("brand", Build.BRAND);
          deviceDetails.put("osVersion", Build.VERSION.RELEASE);
          deviceDetails.put("sdkVersion", sdkVersion);
          
          meta.put("deviceDetails", deviceDetails);
          meta.put("name", displayName);
          meta.put("meetingId", meetingId);
          meta.put("participantId", peerId);
          meta.put("micEnabled", audioRequested);
          meta.put("webcamEnabled", autoCamOn);
          
          // Custom-track flags are added only for handed-in tracks that are present and non-null;
          // an empty tracks map skips them.
          if (!tracks.isEmpty()) {
            if (tracks.containsKey("mic") &&
                tracks.get("mic") != null)
              meta.put("customAudioTrack",
                  tracks.get("mic").isCustomTrack());
            if (tracks.containsKey("video") &&
                tracks.get("video") != null) {
              meta.put("customVideoTrack", tracks.get(
                  "video").isCustomTrack());
              meta.put("multiStream", tracks.get("video").isMultiStream());
            }
            
          }
          meta.put("mode", mode);
          meta.put("selectedAudioDevice", VideoSdk.mediaClient != null ?
              VideoSdk.mediaClient.getSelectedAudioDevice().name() :
              "NONE");
          
          // joinSpan and modeSpan start as the same span; onMeetingJoined ends and clears both.
          modeSpan = joinSpan =
              TelemetryHub.startCategorySpan("Joining the " +
                      "meeting", meta, null, EventCategory.MEETING,
                  LogCategory.TELEMETRY);
        }
      } catch (Exception e) {
        TelemetryHub.logComponent("VideoSDK join() : " +
            e.getMessage(), EventCategory.MEETING);
        TelemetryHub.emitForComponent("Error in joining the meeting", null
            , null, EventCategory.MEETING, LogCategory.ERROR);
      }
      
      // The socket is built with socketListener, so from here connection events reach the session;
      // signalingClient wraps it for the request helpers.
      SocketManager sm =
          new SocketManager
              (joinData.optString("webSocketUrl"), socketListener,
                  joinData.optString("socketPath"));
      
      TelemetryHub.emitForComponent("Meeting State: " +
          ConnectionState.CONNECTING.name(), componentPayload(EventCategory.MEETING),
          joinSpan, EventCategory.MEETING, LogCategory.TELEMETRY);
      signalingClient = new SocketClient(sm);
      for (RoomListener p : SessionRegistry.getListeners())
        p.onMeetingStateChanged(ConnectionState.CONNECTING);
      meetingState = ConnectionState.CONNECTING;
    } catch (Exception e) {
      for (RoomListener p : SessionRegistry.getListeners())
        p.onMeetingStateChanged(ConnectionState.FAILED);
      meetingState = ConnectionState.FAILED;
      TelemetryHub.emitForComponent("Meeting State: " + meetingState.name(), null, null,
          EventCategory.MEETING, LogCategory.ERROR);
    }
  }

  
  /**
   * Called when an enable attempt finishes. When a mode change is waiting, with pendingCount set
   * by loadRouterCapabilities, it decrements the count and, at 0 or below with pendingSpan2 set,
   * posts resetPendingChange. Example: with pendingCount 2, the mic finishing gives 1 and nothing
   * happens, and the camera finishing gives 0 and the change completes. With no pending change it
   * does nothing.
   */
  public final void onReadyCountdown() {
    if (pendingCount != null &&
        pendingCount.decrementAndGet() <= 0) {
      if (pendingSpan2 != null)
        mainHandler.post(
            () -> resetPendingChange());
    }
  }


  /**
   * Builds one stats report: it appends a deviceStats entry with timestamp, CPU and memory usage
   * to producerStats, wraps producerStats with this peer's id, copies the result, starts a new
   * empty producerStats and passes the copy to callback.onSuccess. Any failure goes to
   * callback.onError3 and leaves producerStats as it was.
   */
  public final void generateStatsData2(SocketManager.StatsCallback callback) {
    try {
      JsonObject finalStats = new JsonObject();
      
      // Get device stats
      int cpuUsage = getCpuUsage();
      float memoryUsage = getMemoryUsageMb();
      
      // Update producerStats
      if (!producerStats.has("deviceStats")) {
        JsonUtils.putSafely(producerStats, "deviceStats", new JsonArray());
      }
      
      JsonObject currentStats = new JsonObject();
      JsonUtils.putSafely(currentStats, "timestamp", new Date());
      JsonUtils.putSafely(currentStats, "cpuUsage", cpuUsage);
      JsonUtils.putSafely(currentStats, "memoryUsage", memoryUsage);
      
      producerStats.getJSONArray("deviceStats").put(currentStats);
      
      finalStats.put("peerId", ((ClientInfo)
          room.getRoomLiveData().getValue()).getId());
      finalStats.put("statsData", producerStats);
      
      // Copy the payload so it is independent of producerStats
      JsonObject orgPayload = new JsonObject(finalStats.toString());
      
      // Reset producer stats after generating the payload
      producerStats = new JsonObject();
      
      // The report holds the samples gathered since the previous request, because producerStats
      // was replaced just above and the stats listeners now append to the new object.
      callback.onSuccess(orgPayload);
      
    } catch (Exception e) {
      TelemetryHub.logInternal("error in generateStatsData():" +
          " " + e.getMessage());
      callback.onError3(e);
    }
  }

  
  /**
   * Sets audio mode 3 unless the argument equals the SIGNALLING_ONLY name, in which case it sets
   * 0; the argument is compared as a mode string.
   */
  public final void updateSpeakingState(String peerId) {
    if (isNotSignallingOnly(peerId)) {
      VideoSdk.setAudioMode(3);
    } else {
      VideoSdk.setAudioMode(0);
    }
  }

  
  /**
   * Returns the first sample stored under sessionId in remoteStats, or null when there is no mic
   * producer, it is paused, or no stats have arrived yet.
   */
  public JsonObject getAudioRemoteStats2() {
    TelemetryHub.logInternal("getAudioRemoteStats()");
    
    if (audioProducer == null) return null;
    if (audioProducer.isPaused()) return null;
    JsonObject consumerStats = null;
    try {
      if (remoteStats.has(sessionId)) {
        consumerStats =
            remoteStats.getJSONArray(sessionId).getJSONObject(0);
      }
    } catch (JSONException e) {
      TelemetryHub.logInternal("Error in getAudioRemoteStats(): "
          + e.getMessage());
      e.printStackTrace();
    }
    return consumerStats;
  }

  
  /**
   * Returns the first sample of the latest report stored for a consumer in consumerStatsById; for
   * video it writes the current and preferred spatial and temporal layers from the consumer store
   * into that stored object. It returns null when the consumer is unknown, no stats exist, or the
   * stored array is empty.
   */
  public JsonObject getConsumerRemoteStats2(String consumerId) {
    try {
      TelemetryHub.logInternal("getConsumerRemoteStats()");
      
      JsonObject consumerStats = null;
      
      ConsumerStore.ConsumerEntry consumer =
          ((ConsumerStore)
              SessionRegistry.session.getConsumerLiveData().getValue()).get(consumerId);
      if (consumer == null) return null;
      
      if (consumerStatsById.has(consumerId)) {
        try {
          if (consumerStatsById.getJSONArray(consumerId).length() > 0) {
            consumerStats =
                consumerStatsById.getJSONArray(consumerId).getJSONObject(0);
            if (consumer.getConsumer().getKind().equals("video")) {
              // add Spatial and Temporal layer info
              JsonUtils.putSafely(consumerStats, "currentSpatialLayer",
                  consumer.getCurrentSpatialLayer());
              JsonUtils.putSafely(consumerStats, "currentTemporalLayer",
                  consumer.getCurrentTemporalLayer());
              JsonUtils.putSafely(consumerStats, "preferredSpatialLayer",
                  consumer.getPreferredSpatialLayer());
              JsonUtils.putSafely(consumerStats, "preferredTemporalLayer",
                  consumer.getPreferredTemporalLayer());
            }
          }
          return consumerStats;
        } catch (JSONException e) {
          TelemetryHub.logInternal("Error in getConsumerRemoteStats(): "
              + e.getMessage());
          e.printStackTrace();
          return null;
        }
      }
    } catch (Exception e) {
      TelemetryHub.logInternal("getConsumerRemoteStats() - " + e.getMessage());
    }
    return null;
  }

  
  /**
   * Builds a join request like fillJoinPayload but without the switchingRoom flag. When metaData
   * is set, enableAgentEvents is written into that object itself; otherwise a new object is used.
   */
  public final void populateJoinPayload(String publicKey, JsonObject selectedPayload,
                                   JsonObject request) {
    JsonUtils.putSafely(request, "displayName", displayName);
    JsonUtils.putSafely(request, "device",
        settings.getOptions().getName());
    JsonUtils.putSafely(request, "rtpCapabilities",
        JsonUtils.parseSafely(publicKey));
    JsonUtils.putSafely(request, "deviceInfo", selectedPayload);
    JsonUtils.putSafely(request, "sctpCapabilities", "");
    
    JsonObject meta = metaData;
    if (meta == null) meta = new JsonObject();
    JsonUtils.putSafely(meta, "enableAgentEvents", true);
    
    JsonUtils.putSafely(request, "metaData", meta);
    JsonUtils.putSafely(request, "mode", mode);
  }

  
  /**
   * Estimates this process's CPU share by running top once and reading the last column of the
   * first line containing this pid, divided by the core count. Example: 150.0 on 4 cores gives 37,
   * since the float is cast to int before the integer division. Returns 0 when no line matches or
   * anything throws; the reader and the process are released in every case.
   */
  public final int getCpuUsage() {
    Process process = null;
    BufferedReader reader = null;
    try {
      int cores = Runtime.getRuntime().availableProcessors();
      int pid = android.os.Process.myPid();
      process =
          Runtime.getRuntime().exec("top -n 1 -o PID,%CPU");
      
      reader =
          new BufferedReader(new InputStreamReader(process.getInputStream()));
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.contains(String.valueOf(pid))) {
          // Last column of the matching line is this process's %CPU
          String[] tokens = line.split(" ");
          String cpuUtil = tokens[tokens.length - 1];
          float cpu = Float.parseFloat(cpuUtil);
          return (int) cpu / cores;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (Exception ignored) {
        }
      }
      if (process != null) {
        process.destroy();
      }
    }
    return 0;
  }

  
  /**
   * Enables the mic under joinSpan with the handed-in "mic" track when there is one, otherwise
   * with the default track.
   */
  public final void updateMicTrack() {
    if (tracks.containsKey("mic") && tracks.get(
        "mic") != null) {
      enableMic3(tracks.get("mic"), joinSpan);
    }else{
      enableMic3(null, joinSpan);
    }
  }

  
  /**
   * Enables the camera under joinSpan with the handed-in "video" track when there is one,
   * otherwise with the default track.
   */
  public final void updateVideoTrack() {
    if (tracks.containsKey("video") && tracks.get(
        "video") != null) {
      enableCamera(tracks.get("video"), joinSpan);
    }else{
      enableCamera(null, joinSpan);
    }
  }

  
  /**
   * Total PSS is reported in kilobytes, so dividing by 1024 gives megabytes: 204800 becomes 200.0.
   */
  public final float getMemoryUsageMb() {
    Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
    Debug.getMemoryInfo(memoryInfo);
    return memoryInfo.getTotalPss() / 1024.0f;
  }

  
  /**
   * Ends the join span as successful and clears both fields that hold it, so later events are not
   * parented on it.
   */
  public final void onMeetingJoined() {
    TelemetryHub.endSpanWithResult(joinSpan, true,
        "Meeting joined successfully");
    joinSpan = null;
    modeSpan = null;
  }


  /**
   * Returns the latest stats array stored under the video producer's id by updateProducerStats, or
   * null when there is no producer or no stats yet.
   */
  public JsonArray getVideoRemoteStats2() {
    TelemetryHub.logInternal("getVideoRemoteStats()");

    if (videoProducer == null) return null;
    JsonArray vidConsumerStats = null;
    try {
      if (remoteStats.has(videoProducer.getId())) {
        vidConsumerStats =
            remoteStats.getJSONArray(videoProducer.getId());
      }
    } catch (JSONException e) {
      TelemetryHub.logInternal("Error in getVideoRemoteStats(): "
          + e.getMessage());
      e.printStackTrace();
    }

    return vidConsumerStats;
  }

  
  /**
   * Posted to the main looper by joinRoomImpl; it hops back to the worker to end joinSpan.
   */
  public final void postMeetingJoined() {
    mainHandler.post(() -> onMeetingJoined());
  }

  
  public void onNotification2(JsonObject notification) {
    mainHandler.post(
        () -> handleNotification3(notification));
  }

  
  /**
   * Leaves with JOIN_ROOM_FAILED and no ack; joinRoomImpl posts it after a failed join.
   */
  public final void onJoinRoomFailed() {
    leave(null, LeaveReason.JOIN_ROOM_FAILED);
  }


    /**
     * Restarts ICE on whichever transport has the given id and tells the server with iceRestarted.
     * Both transports must exist: a null one throws inside the try, which ends the span as failed.
     */
    public void restartIce(String iceParameters, String transportId, SpanScope parentSpan) {
        try {
            if (Objects.equals(transportId, sendTransport.getId()) && signalingClient != null) {
                sendTransport.restartIce(iceParameters);
                signalingClient.emitSyncWith("iceRestarted", payload -> putSendTransportId(payload));
            }
            if (Objects.equals(transportId, recvTransport.getId()) && signalingClient != null) {
                recvTransport.restartIce(iceParameters);
                signalingClient.emitSyncWith("iceRestarted", payload -> putRecvTransportId(payload));
            }
            if (parentSpan != null) {
                TelemetryHub.endSpanWithResult(parentSpan, true, "iceRestarted");
            }
        } catch (Exception restartError) {
            TelemetryHub.logInternal("Error in restartIce(): " + restartError.getMessage());
            if (parentSpan != null) {
                TelemetryHub.endSpanWithResult(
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
     * SessionRegistry.sdkReady is global: joinRoomImpl sets it after a successful join and leave
     * clears it before tearing down.
     */
    public final boolean isSessionActive() {
        return SessionRegistry.sdkReady;
    }


    /**
     * Close callback registered for each consumer: drops it from consumers and logs a short
     * "transport_closed" span under the peer's trace.
     */
    public final void onConsumerTransportClosed(String remotePeerId, SpanScope parentSpan, Consumer consumer) {
        consumers.remove(consumer.getId());
        Map closeData = new HashMap<>();
        closeData.put("consumerId", consumer.getId());
        closeData.put("kind", consumer.getKind());
        closeData.put("peerId", remotePeerId);
        closeData.put("reason", "transport_closed");
        String title = "Closing Participant's " + consumer.getKind() + " Stream";
        EventCategory category = EventCategory.MEDIA;
        SpanScope span = TelemetryHub.startDebugChildSpan(title, closeData, parentSpan, category);
        TelemetryHub.emitForComponent("Transport closed", closeData, span, category, LogCategory.TELEMETRY);
        TelemetryHub.endSpanWithResult(span, true, "Transport closed");
    }


    public boolean isConnected() {
        return connected;
    }


    /**
     * Entry point: reads the client id from the session's room data on the calling thread and runs
     * joinMeeting with it on the worker, where it is received as the sdkVersion parameter.
     */
    public void join() {
        TelemetryHub.logInternal("join() " + logTag);
        String clientId = ((ClientInfo) SessionRegistry.session.getRoomLiveData().getValue()).getId();
        this.mainHandler.post(() -> joinMeeting(clientId));
    }


    /**
     * Asks the server to pause a consumer, then pauses it locally and marks it "local" in the
     * room, under a "Requesting to Pause Stream" span. Null, closed and already paused consumers
     * end the span as failed and return. Without a signalling client each listener gets the 3001
     * error. A failed request is only logged and the span stays open.
     */
    public final void pauseConsumer(Consumer consumer) {
        SpanScope span = TelemetryHub.startCategorySpan("Requesting to Pause Stream", null, null, EventCategory.MEDIA, LogCategory.TELEMETRY);

        if (consumer == null) {
            if (span == null) {
                return;
            }
            try {
                TelemetryHub.endSpanWithResult(span, false, "Request of Pause Stream Failed \n Stream is null");
                return;
            } catch (Exception ignored) {
                // ending the span failed; fall through to the checks below
            }
        }
        try {
            if (consumer.isClosed()) {
                if (span == null) {
                    return;
                }
                try {
                    TelemetryHub.endSpanWithResult(span, false, "Request of Pause Stream \n Stream is closed");
                    return;
                } catch (Exception ignored) {
                    // ending the span failed; continue
                }
            }
            if (consumer.isPaused()) {
                if (span == null) {
                    return;
                }
                try {
                    TelemetryHub.endSpanWithResult(span, false, "Request of Pause Stream \n Stream is already paused");
                    return;
                } catch (Exception ignored) {
                    // ending the span failed; continue
                }
            }
            SocketClient socket = this.signalingClient;
            if (signalingClient != null) {
                try {
                    // The server is asked first, and the local pause and room update happen only
                    // when that request returns without throwing.
                    signalingClient.emitSyncWith("pauseConsumer", payload -> addConsumerId(consumer, payload));
                    consumer.pause();

                    room.applyConsumerMeta(consumer.getId(), "local");

                    if (span != null) {
                        TelemetryHub.endSpanWithResult(span, true, "Pause Stream Request Sent Successfully");
                    }
                } catch (Exception consumerError) {
                    TelemetryHub.logInternal("pauseConsumer() | socket request failed: " + consumerError.getMessage());
                }
            } else {
                JsonObject err = ErrorCodes.getError(3001);
                for (RoomListener listener : (List<RoomListener>) SessionRegistry.getListeners()) {
                    listener.onError(err);
                }
                if (span != null) {
                    TelemetryHub.endSpanWithResult(span, false, err.optString("message"));
                }
            }
        } catch (Exception e) {
            room.postMessage("error", "Error pausing Consumer: " + e.getMessage());
            if (span != null) {
                TelemetryHub.endSpanWithResult(span, false, "Request of pause Stream Failed \n Exception" + e.getMessage());
            }
        }
    }


    /**
     * Second step of joining, run on the worker after the entry is allowed. It loads a new device,
     * makes send and receive transports for the current mode, sends join with the device's
     * capabilities and sets up each peer already in the room. Then it enables or releases the
     * handed-in mic and camera tracks, sets sdkReady, notifies listeners and posts onMeetingJoined
     * through postMeetingJoined. Any failure posts onJoinRoomFailed, which leaves with
     * JOIN_ROOM_FAILED.
     */
    public final void joinRoomImpl() {
        TelemetryHub.logInternal("joinImpl()");
        try {
            device = new Device(connectionFactory);

            // device load
            Map deviceMap = new HashMap<>();
            deviceMap.put("device", settings.getOptions().getName());

            // routerRtpCapability
            if (mediaSpan != null && joinSpan != null) {
                // Capabilities are loaded under a child span only when tracing is on; both
                // branches apply the same header-extension filter through buildRtpCapabilities.
                SpanScope deviceSpan = TelemetryHub.startDebugChildSpan("Loading device capabilities", deviceMap, joinSpan, EventCategory.TRANSPORT);
                try {
                    String routerRtpCapabilities = buildRtpCapabilities(
                            signalingClient.emitSync("getRouterRtpCapabilities"));
                    device.load(routerRtpCapabilities);
                    TelemetryHub.endSpanWithResult(deviceSpan, true, "Router Capabilities Loaded" + routerRtpCapabilities);
                } catch (Exception capabilitiesError) {
                    TelemetryHub.endSpanWithResult(deviceSpan, false, capabilitiesError.getMessage());
                    throw new RuntimeException(capabilitiesError);
                }
            } else {
                String routerRtpCapabilities = buildRtpCapabilities(
                        signalingClient.emitSync("getRouterRtpCapabilities"));
                device.load(routerRtpCapabilities);
            }

            String rtpCapabilities = device.getRtpCapabilities();

            // createSendTransport2 rethrows its errors, so a send transport failure aborts the
            // join; createRecvTransport2 only logs them and the join goes on.
            if (canSend) {
                createSendTransport2(joinSpan);
            }
            if (canReceive) {
                createRecvTransport2(joinSpan);
            }

            JsonObject deviceInfo = getDeviceInfoObject();
            // fillJoinPayload also marks the request with switchingRoom "true"; the reply's peers
            // array describes participants already in the room.
            String joinResponse = signalingClient.emitSyncWith("join", payload -> fillJoinPayload(rtpCapabilities, deviceInfo, payload));
            room.postInfo("You are in the room!");

            JsonArray peers = JsonUtils.parseSafely(joinResponse).optJSONArray("peers");
            // Each existing peer gets a short span, stored in participantSpans by peer id, and is
            // passed to the room and to each listener's onPeerMessage before the span is ended.
            if (peers != null) {
                for (int i = 0; i < peers.size(); i++) {
                    JsonObject peer = peers.objectAt(i);
                    String remotePeerId = peer.optString("id");
                    String remoteDisplayName = peer.optString("displayName", "Unknown");
                    Map participantData = new HashMap<>();
                    participantData.put("peerId", remotePeerId);
                    participantData.put("displayName", remoteDisplayName);
                    SpanScope participantSpan = TelemetryHub.startCategorySpan(
                            "Participant '" + remoteDisplayName + "' joined the room",
                            participantData,
                            null, EventCategory.PARTICIPANT, LogCategory.TELEMETRY);

                    participantSpans.put(remotePeerId, participantSpan);
                    TelemetryHub.emitForComponent(
                            "Emitting PARTICIPANT_JOINED Event",
                            null,
                            participantSpan, EventCategory.PARTICIPANT, LogCategory.TELEMETRY
                    );

                    room.setTransportListener(remotePeerId, peer);

                    for (RoomListener listener : (List<RoomListener>) SessionRegistry.getListeners()) {
                        listener.onPeerMessage(remotePeerId, peer, participantSpan);
                    }

                    TelemetryHub.endSpanWithResult(participantSpan, true, "Participant setup complete");
                }
            }

            if (canSend) {
                boolean allowedAudio = device.canProduce("audio");
                boolean allowedVideo = device.canProduce("video");

                room.setMediaAvailability(allowedAudio, allowedVideo);

                // The enables are posted to the main looper and from there to the worker, so they
                // run after this method has set sdkReady, which enableMicImpl2 and enableCamImpl2
                // check.
                if (audioRequested) {
                    eventHandler.post(this::enableMicAfterJoin);
                } else {
                    // Release the prepared mic track when audio was not requested
                    try {
                        // A handed-in mic track that will not be used is released and disposed
                        // here so its capture does not keep running.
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
                        // Same release for a handed-in camera track when the camera is not turned
                        // on at join.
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

            SessionRegistry.sdkReady = true;

            for (RoomListener listener : (List<RoomListener>) SessionRegistry.getListeners()) {
                listener.onMeetingJoined();
            }

            // updateMode stores the mode again and posts an info message to the room.
            updateMode(mode);

            try {
                TelemetryHub.emitForComponent(
                        "Emitting MEETING_JOINED Event",
                        null,
                        joinSpan, EventCategory.MEETING, LogCategory.TELEMETRY
                );
                eventHandler.post(this::postMeetingJoined);
            } catch (Exception emitException) {
                TelemetryHub.logInternal("VideoSDKTelemetry joinImpl() : " + emitException.getMessage());
            }

        } catch (Exception e) {
            // The failure is reported to the room and on meetingSpan when set; the leave is posted
            // to the main looper rather than run here.
            String description = TextUtils.isEmpty(e.getMessage()) ? "Could not join the room, internal error" : "Could not join the room: " + e.getMessage();
            room.postMessage("error", description);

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
     * Switches to the chosen camera through the media factory; a null camera, which means no
     * device matched, does nothing.
     */
    public final void applyCamera(VideoDeviceImpl camera, MediaFactory mediaFactory, SpanScope span) {
        if (camera != null) {
            mediaFactory.switchCamera(new CameraSwitchListener(this, camera, span), camera.getId());
        }
    }


    public final void publishPubSub(String topic, String message, JsonObject options, JsonObject payload) {
        try {
            TelemetryHub.logInternal("PubSub Publish { topic: " + topic + " }");
            // Sends pubsubPublish and waits for the reply; a failure is only logged and the caller
            // is not told.
            signalingClient.emitSyncWith("pubsubPublish", request -> addPublishFields(topic, message, payload, options, request));
        } catch (Exception e) {
            TelemetryHub.logComponent("PubSub Publish failed: " + e.getMessage(), EventCategory.MEETING);
        }
    }


    public final void finishSendRecvChange(String requestedMode, SpanScope span) {
        changeMode4(requestedMode, span);
        notifyModeChanged(span, requestedMode);
    }


    /**
     * Worker part of a change from signalling-only to send-and-receive.
     * loadRouterCapabilities(span, false) rebuilds the device and queues enables. If neither
     * settings flag queues an enable nothing will count down, so the change is finished here;
     * otherwise resetPendingChange finishes it after the enables.
     */
    public final void switchToSendRecv(SpanScope span, String requestedMode) {
        try {
            loadRouterCapabilities(span, false);
            if (!settings.isPreferUdp() && !settings.isSimulcast()) {
                this.mainHandler.post(() -> finishSendRecvChange(requestedMode, span));
            }
        } catch (Exception e) {
            if (span != null) {
                TelemetryHub.endSpanWithResult(span, false, "Change Mode Failed: " + e.getMessage());
            }
        }
    }


    public final void finishRecvOnlyChange(String requestedMode, SpanScope span) {
        changeMode4(requestedMode, span);
        notifyModeChanged(span, requestedMode);
    }


    /**
     * Sends pubsubSubscribe and waits; the reply's messages array is turned into PubSubMessage
     * objects and handed to the listener on the main looper. An empty or missing array still
     * delivers an empty list.
     */
    public final void subscribePubSub(String topic, TopicListener subscribeCallback) {
        try {
            JsonArray messages = JsonUtils.parseSafely(
                    signalingClient.emitSyncWith("pubsubSubscribe", request -> addSubscribeTopic(topic, request))).optJSONArray("messages");
            List transformedMessages = new ArrayList<>();

            if (messages != null && messages.size() > 0) {
                for (int i = 0; i < messages.size(); i++) {
                    transformedMessages.add(PubSubMessage.fromJson(messages.objectAt(i)));
                }
            }

            eventHandler.post(() -> deliverMessages(subscribeCallback, transformedMessages));

        } catch (Exception e) {
            room.postMessage("error", "Error in pubsubSubscribe: " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Like switchToSendRecv but with ensureAudio true, so loadRouterCapabilities skips its
     * disableAudioAsync call.
     */
    public final void switchToRecvOnly(SpanScope span, String requestedMode) {
        try {
            loadRouterCapabilities(span, true);
            if (!settings.isPreferUdp() && !settings.isSimulcast()) {
                this.mainHandler.post(() -> finishRecvOnlyChange(requestedMode, span));
            }
        } catch (Exception e) {
            if (span != null) {
                TelemetryHub.endSpanWithResult(span, false, "Change Mode Failed: " + e.getMessage());
            }
        }
    }


    /**
     * Send-to-signalling teardown step: only cleanupMediaResources runs; a failure ends the
     * mode-change span as failed.
     */
    public final void stopSend(SpanScope span) {
        try {
            cleanupMediaResources(span);
        } catch (Exception e) {
            if (span != null) {
                TelemetryHub.endSpanWithResult(span, false, "Change Mode Failed: " + e.getMessage());
            }
        }
    }


    /**
     * Sends pubsubUnsubscribe and waits; the result is not reported.
     */
    public final void unsubscribePubSub(String topic) {
        try {
            signalingClient.emitSyncWith("pubsubUnsubscribe", request -> addTopic(topic, request));
        } catch (Exception e) {
            // unsubscribe failures are ignored
        }
    }


    public final void finishSignallingChange(String requestedMode, SpanScope span) {
        changeMode4(requestedMode, span);
        notifyModeChanged(span, requestedMode);
    }


    /**
     * Sends the entry request under joinSpan.
     */
    public final void requestEntry() {
        sendEntryRequest(joinSpan);
    }


    /**
     * Picks the camera facing the other way from MediaFactory.getCurrentFacing and switches to it
     * on the worker. Current "front" gives "back"; any other value, including null, gives "front",
     * matched through CameraFacing.valueOf. With more than two devices only ids "0" and "1" are
     * considered, and among matching devices the last one iterated wins.
     */
    public void switchCamera() {
        TelemetryHub.logInternal("changeCam()");

        room.setSwitchingCamera(true);

        VideoDeviceImpl nextDevice = null;
        SpanScope span = TelemetryHub.startMeetingSpan("Changing Webcam", null, EventCategory.MEDIA, LogCategory.TELEMETRY);

        // 1. Validate session using sdkReady flag
        if (!isSessionActive()) {
            // Without an active session the span ends with the 3001 message and listeners get
            // onError; the switching flag set above stays set.
            JsonObject error = ErrorCodes.getError(3001);
            if (error != null) {
                TelemetryHub.endSpanWithResult(span, false, error.optString("message"));

                for (RoomListener listener : (List<RoomListener>) SessionRegistry.getListeners()) {
                    listener.onError(error);
                }
            }
            return;
        }

        // Prefer the media factory of the current video track
        MediaFactory helper = this.deviceHelper;
        // When a custom track is in "videoTrack", its own media factory performs the switch
        // instead of deviceHelper.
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

        // An empty filtered set, such as when there are two or fewer devices, falls back to the
        // full set.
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
        changeMode4(requestedMode, span);
        notifyModeChanged(span, requestedMode);
    }


    /**
     * Body of requestEntry: the display name under "name".
     */
    public final void putDisplayName(JsonObject payload) {
        JsonUtils.putSafely(payload, "name", displayName);
    }


    /**
     * Public mode change. Both modes are normalised with parseMode, so CONFERENCE counts as
     * SEND_AND_RECV and VIEWER as SIGNALLING_ONLY. After the session and same-mode checks, mode is
     * set to the normalised request and one of six transitions is started on the worker; any other
     * pair records an error and restores the previous mode. Transitions toward sending go through
     * loadRouterCapabilities and may finish only after the enables count down.
     */
    public void changeMode(String requestedMode) {
        TelemetryHub.logInternal("changeMode()");

        String requestedModeName = parseMode(requestedMode);
        String modeName = parseMode(mode);
        String previousMode = mode;

        SpanScope changeModeSpan = null;

        try {
            Map modeMetadata = new HashMap<>();
            modeMetadata.put("peer.currentMode", modeName);
            modeMetadata.put("peer.requestedMode", requestedMode);
            modeMetadata.put("peerId", peerId);

            changeModeSpan = TelemetryHub.startCategorySpan(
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
            // Example: current "CONFERENCE" and requested "SEND_AND_RECV" normalise to the same
            // name, so an "Already in" error is recorded and nothing changes.
            if (modeName.equals(requestedModeName)) {
                if (changeModeSpan != null) {
                    Map errorObj = new HashMap<>();
                    errorObj.put("error", "Already in the " + requestedModeName + " mode");
                    TelemetryHub.recordSpanError(changeModeSpan, "changeMode Failed", errorObj);
                }
                return;
            }

            // mode is written twice: first with the raw request, then with its normalised name by
            // updateMode, which also posts an info message to the room.
            mode = requestedMode;

            updateMode(requestedModeName);

        } catch (Exception modeException) {
            // failures while updating the mode state are ignored
        }

        // 3. Branch based on mode transition type
        final SpanScope span = changeModeSpan;
        try {
            // The flags change here, on the calling thread, before the worker runs the transition,
            // so later calls already see the new canSend and canReceive. pendingMode is kept for
            // resetPendingChange.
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
                // Turning everything off: send media is cleaned up on the worker, consumers are
                // closed right here on the calling thread, and the server is told after the
                // cleanup because both tasks run in order on the worker.
                canReceive = false;
                canSend = false;
                this.mainHandler.post(() -> stopSend(span));
                closeAllConsumers(changeModeSpan);
                this.mainHandler.post(() -> finishSignallingChange(requestedMode, span));

            } else if (modeName.equals(MediaMode.RECV_ONLY.toString()) && requestedModeName.equals(MediaMode.SIGNALLING_ONLY.toString())) {
                canReceive = false;
                closeAllConsumers(changeModeSpan);
                this.mainHandler.post(() -> finishRecvToSignallingChange(requestedMode, span));

            } else if (modeName.equals(MediaMode.SEND_AND_RECV.toString()) && requestedModeName.equals(MediaMode.RECV_ONLY.toString())) {
                // Send-and-receive to receive-only: send media is torn down and then the server is
                // told, both in order on the worker; canSend and canReceive are not changed in
                // this branch.
                this.mainHandler.post(() -> stopSendMedia(span));
                this.mainHandler.post(() -> finishSendToRecvChange(requestedMode, span));

            } else if (modeName.equals(MediaMode.SIGNALLING_ONLY.toString()) && requestedModeName.equals(MediaMode.RECV_ONLY.toString())) {
                canReceive = true;
                canSend = false;
                pendingMode = requestedMode;
                this.mainHandler.post(() -> switchToRecvOnly(span, requestedMode));

            } else {
                Map errorObj = new HashMap<>();
                errorObj.put("error", "Invalid mode: " + requestedMode);
                if (changeModeSpan != null) {
                    TelemetryHub.recordSpanError(changeModeSpan, "changeMode failed", errorObj);
                }

                // An unsupported pair restores the raw previous mode; updateMode has already
                // posted its info message to the room.
                mode = previousMode;
                return;
            }

        } catch (Exception e) {
            if (changeModeSpan != null) {
                try {
                    TelemetryHub.endSpanWithResult(changeModeSpan, false, "Change mode Failed: " + e.getMessage());
                } catch (Exception e2) {
                    TelemetryHub.endSpanWithResult(changeModeSpan, false, "Change Mode Failed: " + e2.getMessage());
                }
            }
        }
    }


    /**
     * Send-to-receive teardown. cleanupMediaResources queues releaseMedia, then the mic producer
     * is closed and announced, the "micTrack" custom track released and the send transport closed.
     * The queued releaseMedia runs after this method returns, on the same worker.
     */
    public final void stopSendMedia(SpanScope span) {
        try {
            cleanupMediaResources(span);
            if (audioTrack != null) {
                audioTrack = null;
            }
            Producer producer = this.audioProducer;
            if (producer != null) {
                if (producer.isPaused()) {
                    this.audioProducer.resume();
                }
                room.removeProducerById(this.audioProducer.getId());

                for (RoomListener listener : (List<RoomListener>) SessionRegistry.getListeners()) {
                    listener.onStreamDisabled(this.audioProducer.getId(), null);
                }

                this.audioProducer.close();
                this.audioProducer = null;
            }

            Map currentTracks = tracks;
            if (currentTracks != null && currentTracks.containsKey("micTrack")) {
                if (tracks.get("micTrack") != null) {
                    ((CustomAudioTrackWrapper) tracks.get("micTrack")).getMediaFactory().releaseAudio();
                }
                tracks.remove("micTrack");
            }

            Transport transport = this.sendTransport;
            if (transport != null) {
                transport.close();
                this.sendTransport = null;
            }

        } catch (Exception e) {
            if (span != null) {
                TelemetryHub.endSpanWithResult(span, false, "Change Mode Failed: " + e.getMessage());
            }
        }
    }


    /**
     * checkCallingOrSelfPermission on the application context; true only for PERMISSION_GRANTED.
     */
    public final boolean hasPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }


    public final void finishSendToRecvChange(String requestedMode, SpanScope span) {
        changeMode4(requestedMode, span);
        notifyModeChanged(span, requestedMode);
    }


    /**
     * Ack body for refused requests, {errorCode, message, method}; a JSON error leaves the fields
     * set so far.
     */
    public JsonObject errorResponse(Integer code , String message , String method){
        JsonObject error = new JsonObject();

        try{
            error.put("errorCode" , code);
            error.put("message" , message);
            error .put("method" , method);
        }catch (JSONException e){
            TelemetryHub.logComponent("Error creating JSON response: " + e.getMessage(), EventCategory.INTERNAL);
        }

        return error;
    }


    /**
     * Queues releaseMedia on the worker under a child span and disposes the transport
     * subscriptions at once, leaving disposables null until loadRouterCapabilities replaces it.
     */
    public final void cleanupMediaResources(SpanScope parentSpan) {
        SpanScope span = null;
        try {
            span = TelemetryHub.startDebugChildSpan(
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
                TelemetryHub.endSpanWithResult(span, false, "Cleanup failed: " + e.getMessage());
            }
        }
    }


    public final void finishModeChange(String mode, SpanScope span) {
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
            if (signalingClient != null) {
                signalingClient.emitSyncWith(
                        "setConsumerPreferredLayers",
                        json -> addLayerFields(consumerId, spatialLayer, temporalLayer, json)
                );
                room.applyConsumerDimensions(consumerId, spatialLayer, temporalLayer);
            } else {
                JsonObject errorJson = ErrorCodes.getError(3001);
                if (errorJson != null) {
                    for (RoomListener listener : SessionRegistry.getListeners()) {
                        listener.onHandRaised(errorJson);
                    }
                }
            }
        } catch (Exception e) {
            room.postMessage("error", "Could not set Consumer Preferred Layers: " + e.getMessage());
        }
    }


    /**
     * Rebuilds the device with loadRouterCapabilities(span, false), then always queues
     * finishModeChange on the worker regardless of the settings flags.
     */
    public final void changeMode2(SpanScope span, String mode) {
        try {
            loadRouterCapabilities(span, false);
            mainHandler.post(() -> finishModeChange(mode, span));

        } catch (Exception e) {
            if (span != null) {
                TelemetryHub.endSpanWithResult(span, false, "Change Mode Failed: " + e.getMessage());
            }
        }
    }


    /**
     * Turns off screen share, camera and mic in that order, each only when its producer exists,
     * with notify false so the session check is skipped. finishLeave depends on this because leave
     * clears sdkReady before it runs.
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


    /**
     * Worker part of cleanupMediaResources. It closes the mic producer, stops the "micTrack"
     * custom track, stops all stats probes and, when the mode no longer receives, closes both
     * transports and the device. The span passed in is ended here.
     */
    public final void releaseMedia(SpanScope parentSpan) {
        try {
            // clear local track refs
            if (audioTrack != null) {
                audioTrack = null;
            }

            // dispose audio producer
            if (this.audioProducer != null) {
                if (this.audioProducer.isPaused()) {
                    this.audioProducer.resume();
                }
                this.audioProducer.close();
                this.audioProducer = null;
            }

            if (this.tracks != null && this.tracks.containsKey("micTrack")) {
                if (this.tracks.get("micTrack") != null) {
                    ((CustomAudioTrackWrapper) this.tracks.get("micTrack")).getController().stopAudio();
                }
                this.tracks.remove("micTrack");
            }

            if (SessionRegistry.getReporter() != null && !SessionRegistry.getReporter().getProbes().isEmpty()) {
                SessionRegistry.getReporter().stopAll();
            }

            // Transports and device are kept while the mode still receives, because the receive
            // transport is built on the same device.
            if (!canReceive) {
                disposeTransportDevice2(parentSpan);
            }

            if (parentSpan != null) {
                TelemetryHub.endSpanWithResult(parentSpan, true, "Media Resources Cleanup, Transport & Device Disposed Successfully");
            }
        } catch (Exception e) {
            if (parentSpan != null) {
                TelemetryHub.endSpanWithResult(parentSpan, false, "Cleanup failed: " + e.getMessage());
            }
        }

    }


    /**
     * Calls disableCam2 with no ack.
     */
    public final void disableAudioAsync(SpanScope disableAudioSpan) {
        disableCam2(disableAudioSpan, null);
    }


    /**
     * Ends the meeting by asking the server to close the room.
     */
    public void endMeeting() {

        // The close request runs on the worker; this method does not start this client's own
        // leave.
        TelemetryHub.logInternal("closeRoom()");
        SpanScope closeRoomSpan = TelemetryHub.startDebugSpan("Ending the meeting", null, EventCategory.MEETING);
        mainHandler.post(() -> closeRoom2(closeRoomSpan));
    }


    /**
     * Calls disableMic3 with no ack.
     */
    public final void disableMicAsync(SpanScope disableMicSpan) {
        disableMic3(disableMicSpan, null);
    }


    /**
     * Attribute map {"component": <category name>} used on meeting-state events.
     */
    public final Map<String, String> componentPayload(EventCategory category) {
        Map<String, String> payload = new HashMap<>();
        payload.put("component", category.name());
        return payload;
    }


    /**
     * Closes every remote consumer in consumers and tells listeners through onMediaCleanedUp;
     * handleNotification3 runs it through softClose3 before a room switch. The consumers map
     * itself is not emptied here.
     */
    public final void softClose2(SpanScope closeSpan) {

        try {
            for (NotificationHandler.ConsumerEntry scoped : consumers.values()) {
                scoped.consumer.close();
            }

            for (RoomListener listener : SessionRegistry.getListeners()) {
                listener.onMediaCleanedUp();
            }
            TelemetryHub.routeTo(TelemetryTarget.TO_CLIENT_LOGCAT, TelemetryTarget.TO_LOGCAT)
                    .telemetry("Cleaned up media streams successfully", EventCategory.MEETING);
            if (closeSpan != null) {

                TelemetryHub.endSpanWithResult(closeSpan, true, "softClose() completed successfully");
            }
        } catch (Exception e) {
            String errorMsg = "softClose() Exception: " + e.getMessage();
            TelemetryHub.logInternal(errorMsg);
            if (closeSpan != null) {
                TelemetryHub.endSpanWithResult(closeSpan, false, errorMsg);
            }
        }
    }


    /**
     * Worker part of leave. It reports a manual leave reason to the server, turns off local media,
     * stops probes, acks the caller, closes transports and device, clears the consumer maps,
     * disposes tracks and the media factory, and ends the leave spans. It then notifies onLeft and
     * quits both worker loopers. Quitting drops any tasks still queued on those threads.
     */
    public final void finishLeave(LeaveReason reason, SpanScope closeSpan, Ack callback, SpanScope parentSpan) {
        // set leave reason
        if (reason == LeaveReason.MANUAL_LEAVE_CALLED) {
            // Only a manual leave sends definePeerLeftReason; a failure is printed and the
            // teardown goes on.
            try {
                signalingClient.emitSyncWith(
                        "definePeerLeftReason",
                        json -> addLeaveReason(reason, json)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        disableMedia(closeSpan);

        if (SessionRegistry.getReporter() != null && !SessionRegistry.getReporter().getProbes().isEmpty()) {
            SessionRegistry.getReporter().stopAll();
        }
        // The caller's ack is answered after media is off but before transports and device are
        // closed.
        if (callback != null) {
            callback.call("");
        }

        for (RoomListener listener : SessionRegistry.getListeners()) {
            listener.onStarted();
        }

        // disposeTransportDevice2 logs under consumerTrace, the leave span, which is cleared later
        // in this method.
        disposeTransportDevice2(consumerTrace);

        // Release peer & consumer maps

        try {
            if (consumers2 != null) consumers2.clear();
            if (consumerEvents != null) consumerEvents.clear();
            if (consumerPeerIds != null) consumerPeerIds.clear();
        } catch (Exception e) {
            TelemetryHub.logInternal("Error cleaning up peer/consumer maps: " + e.getMessage());
        }

        // Release track resources
        try {
            // Tracks are disabled before dispose, and the fields are cleared so nothing uses a
            // disposed track.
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
                TelemetryHub.endSpanWithResult(closeSpan, true, "Closing Resources End");
            } catch (Exception e) {
                TelemetryHub.logInternal("VideoSDKTelemetry close() : " + e.getMessage());
            }
        }

        // Send completion event
        try {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("leaveReasonCode", String.valueOf(reason.getCode()));
            attributes.put("leaveReason", reason.getMessage());

            TelemetryHub.emitForComponent(
                    "Emitting MEETING_LEFT Event",
                    attributes,
                    parentSpan,
                    EventCategory.MEETING,
                    LogCategory.TELEMETRY
            );

            // End the leave span with success
            if (parentSpan != null) {
                TelemetryHub.endSpanWithResult(parentSpan, true, "Meeting Left Successfully");
            }
            consumerTrace = null;

        } catch (Exception e) {

            TelemetryHub.logComponent(
                    "Error ending closeSpan: " + e.getMessage(),
                    EventCategory.MEETING
            );
        }

        // Span history is cleared and the tracer stopped only after the last leave events are
        // emitted.
        TelemetryHub.clearSpanHistory();
        if (mediaSpan != null) {
            mediaSpan.stop();
        }
        mediaSpan = null;

        MediaFactory.getInstance().dispose();

        for (RoomListener listener : SessionRegistry.getListeners()) {
            listener.onLeft(reason);
        }

        // signalingClient is cleared, so request helpers that check it report errors instead of
        // sending.
        signalingClient = null;

        // Shut down internal background handlers
        mediaHandler.getLooper().quit();
        // The worker's own looper is quit last; the task running now finishes, then the thread
        // ends.
        this.mainHandler.getLooper().quit();

    }


    /**
     * Leaves with SWITCH_ROOM_FAILED and no ack; the room switch posts it after a failed join.
     */
    public final void leaveAfterSwitchFailure() {
        leave(null, LeaveReason.SWITCH_ROOM_FAILED);
    }


    /**
     * Worker-side webcam disable: releases the custom and default camera tracks, closes the
     * producer, removes it from the room, tells listeners, stops the "camProducer" probe and sends
     * closeProducer. Unlike the mic, the producer is closed, so the next enable builds a new one.
     * notify false skips the session check.
     */
    public final void disableCamImpl2(SpanScope cameraSpan, boolean notify) {
        TelemetryHub.logInternal("disableCamImpl()");

        EventCategory category = EventCategory.MEDIA;

        // Start parent span
        SpanScope disableCamSpan = TelemetryHub.startCategorySpan(
                "Disabling Webcam",
                null,
                cameraSpan,
                category,
                cameraSpan == null ? LogCategory.TELEMETRY : LogCategory.DEBUG
        );

        if (!isSessionActive() && notify) {

            JsonObject errorJson = ErrorCodes.getError(3001);
            String errorMessage = errorJson.optString("message");
            for (RoomListener listener : SessionRegistry.getListeners()) {

                listener.onHandRaised(errorJson);
            }
            TelemetryHub.endSpanWithResult(disableCamSpan, false, errorMessage);
            return;

        }

        // With no producer an "already disabled" error is recorded on the span and nothing else
        // changes.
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
        SpanScope removeWebCames = TelemetryHub.startDebugChildSpan(
                "Disposing Video Track",
                null,
                disableCamSpan,
                category
        );
        // The custom track in "videoTrack" is stopped through its controller; the default track is
        // released through deviceHelper and cleared so the next enable creates a new one.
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
            TelemetryHub.endSpanWithResult(removeWebCames, true, "Track Destroyed");
        }

        SpanScope closeProducer = null;
        // Producer closing
        if (disableCamSpan != null) {
            Map<String, String> map = new HashMap<>();
            map.put("producerId", videoProducer != null ? videoProducer.getId() : "null");
            closeProducer = TelemetryHub.startDebugChildSpan(
                    "Stopping Video Stream transmission",
                    map,
                    disableCamSpan,
                    category
            );
        }
        // The producer is closed locally before the room entry is removed and listeners are told,
        // all under the disable span.
        videoProducer.close();

        room.removeProducerById(videoProducer.getId());

        for (RoomListener listener : SessionRegistry.getListeners()) {
            listener.onProducerClosed(videoProducer.getId(), disableCamSpan);
        }

        // Emit stream disabled event
        Map<String, String> disableCam = new HashMap<>();
        disableCam.put("kind", "video");
        disableCam.put("peerId", peerId);
        TelemetryHub.emitForComponent("Emitting STREAM_DISABLED Event",
                disableCam,
                disableCamSpan,
                EventCategory.MEDIA,
                LogCategory.TELEMETRY);

        camProducing = false;


        try {

            // The probe is stopped and unregistered from the reporter before the server is told.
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
            // closeProducer reads videoProducer through addProducerIdTo, so the field is cleared
            // only after this request. On failure both spans end as failed and are set to null, so
            // the success endings below are skipped.
            signalingClient.emitSyncWith(
                    "closeProducer",
                    json -> addProducerIdTo(json)
            );
        } catch (Exception e) {
            room.postMessage("error", "Error closing server-side webcam Producer: " + e.getMessage());

            if (closeProducer != null) {

                TelemetryHub.endSpanWithResult(closeProducer, false, "Webcam Disabled Failed \n Exception " + e.getMessage());
            }

            if (disableCamSpan != null) {

                TelemetryHub.endSpanWithResult(disableCamSpan, false, "Webcam Disabled Failed \n Exception " + e.getMessage());
            }
            closeProducer = null;
            disableCamSpan = null;
        }

        videoProducer = null;

        if (closeProducer != null) {

            TelemetryHub.endSpanWithResult(closeProducer, true, "Video Stream transmission stopped successfully");
        }


        if (disableCamSpan != null) {

            TelemetryHub.endSpanWithResult(disableCamSpan, true, "Webcam turned off successfully");
        }
    }


    public final void disableCamOnMain(SpanScope camSpan) {
        disableCamImpl2(camSpan, true);
    }


    /**
     * Queues the camera disable on the worker, acks at once and clears autoCamOn; the ack does not
     * wait for the result.
     */
    public void disableCam2(SpanScope camSpan, Ack callback) {
        TelemetryHub.logInternal("disableCam()");

        mainHandler.post(() -> disableCamOnMain(camSpan));

        if (callback != null) {
            callback.call("");
        }

        autoCamOn = false;
    }


    /**
     * Queues the mic disable on the worker, acks at once and clears audioRequested; the ack does
     * not wait for the result.
     */
    public void disableMic3(SpanScope micSpan, Ack ack) {
        TelemetryHub.logInternal("disableMic()");

        mainHandler.post(() -> disableMic2(micSpan));

        if (ack != null) {
            ack.call("");
        }

        audioRequested = false;
    }


    /**
     * Runs on the worker once every enable queued for a mode change has counted down.
     */
    public final void resetPendingChange() {

        // pendingMode is passed as the mode here. The pending fields are then cleared so the
        // same change cannot be applied twice.
        changeMode4(pendingMode, pendingSpan2);
        notifyModeChanged(pendingSpan2, pendingMode);


        pendingCount = null;
        pendingSpan2 = null;
        lastError = null;
        pendingMode = null;
    }


    /**
     * Request for a producing-only transport, with the configured transport policy as
     * preferredProtocol.
     */
    public final void fillSendTransportOptions(JsonObject options) {
        JsonUtils.putSafely(options, "producing", true);
        JsonUtils.putSafely(options, "consuming", false);
        JsonUtils.putSafely(options, "preferredProtocol", settings.getTransportPolicy());
        JsonUtils.putSafely(options, "sctpCapabilities", "");
    }


    /**
     * Request for a consuming-only transport, with the configured transport policy as
     * preferredProtocol.
     */
    public final void fillRecvTransportOptions(JsonObject options) {
        JsonUtils.putSafely(options, "producing", false);
        JsonUtils.putSafely(options, "consuming", true);
        JsonUtils.putSafely(options, "preferredProtocol", settings.getTransportPolicy());
        JsonUtils.putSafely(options, "sctpCapabilities", "");
    }


    /**
     * Asks the server for a producing transport and builds the local send transport from its id,
     * ICE parameters, candidates and DTLS parameters, using the ICE servers from the join data.
     * audioSpan stays open until the send listener sees connected, failed or closed. Any failure
     * ends that span, clears it and rethrows as a RuntimeException.
     */
    public final void createSendTransport2(SpanScope parentTrace) {
        TelemetryHub.logInternal("createSendTransport2()");
        try {

            // Create transport info
            String data = signalingClient.emitSyncWith(
                    "createWebRtcTransport",
                    json -> fillSendTransportOptions(json)
            );
            JsonObject transportInfo = new JsonObject(data);

            TelemetryHub.logInternal("device#createSendTransport2() " + transportInfo);

            String id = transportInfo.optString("id");
            String iceParameters = transportInfo.optString("iceParameters");
            String iceCandidates = transportInfo.optString("iceCandidates");
            String dtlsParameters = transportInfo.optString("dtlsParameters");
            transportInfo.optString("sctpParameters");

            audioSpan = TelemetryHub.startDebugChildSpan(
                    "Creating Send Media Transport", null,
                    parentTrace, EventCategory.TRANSPORT
            );

            // The configuration starts empty and takes the ICE servers collected by joinMeeting,
            // so joinMeeting must have run first.
            PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(new ArrayList<>());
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
            TelemetryHub.endSpanWithResult(
                    audioSpan,
                    false,
                    "Send Transport Failed"
            );

            audioSpan = null;
            throw new RuntimeException(e);
        }
    }


    /**
     * Same request for a consuming transport; sctpParameters are passed only when non-empty.
     * Unlike the send side, logContext is ended right after creation and a failure is ended on it
     * instead of thrown, so the join goes on without a receive transport.
     */
    public final void createRecvTransport2(SpanScope parentTrace) {
        TelemetryHub.logInternal("createRecvTransport2()");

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

            this.logContext = TelemetryHub.startDebugChildSpan(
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


            TelemetryHub.endSpanWithResult(
                    logContext,
                    true,
                    "Recv Transport Created"
            );
            logContext = null;
        } catch (Exception e) {

            TelemetryHub.endSpanWithResult(
                    logContext,
                    false,
                    e.getMessage()
            );
            logContext = null;
        }
    }


    /**
     * Join request body: display name, device name, the device's RTP capabilities, client info,
     * the mode, and metaData with enableAgentEvents set. switchingRoom is always "true" here;
     * joinRoomImpl and the room switch both use it.
     */
    public final void fillJoinPayload(String rtpCapabilitiesJson, JsonObject deviceInfo, JsonObject json) {
        JsonUtils.putSafely(json, "displayName", displayName);
        JsonUtils.putSafely(json, "device", settings.getOptions().getName());
        JsonUtils.putSafely(json, "rtpCapabilities", JsonUtils.parseSafely(rtpCapabilitiesJson));
        JsonUtils.putSafely(json, "deviceInfo", deviceInfo);
        JsonUtils.putSafely(json, "sctpCapabilities", "");
        JsonUtils.putSafely(json, "switchingRoom", "true");

        // When metaData is set, enableAgentEvents is written into the session's own object, not
        // into a copy.
        JsonObject safeMeta = metaData != null ? metaData : new JsonObject();
        JsonUtils.putSafely(safeMeta, "enableAgentEvents", true);

        JsonUtils.putSafely(json, "metaData", safeMeta);
        JsonUtils.putSafely(json, "mode", mode);
    }


    /**
     * Worker part of a room switch: sends join for the new room; on success each listener's
     * onRoomError receives the room id and the span ends as successful. Without a signalling
     * client the 3001 error is recorded and reported. An exception ends the span and posts a leave
     * with SWITCH_ROOM_FAILED to the main looper.
     */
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
                for (RoomListener listener : SessionRegistry.getListeners()) {

                    listener.onRoomError(roomId);
                }
                if (parentSpan != null) {
                    TelemetryHub.endSpanWithResult(
                            parentSpan,
                            true,
                            "switchingRoom() completed successfully"
                    );
                }

            } else {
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
                TelemetryHub.endSpanWithResult(parentSpan, false, errorMsg);
            }

            eventHandler.post(this::leaveAfterSwitchFailure);
        }
    }


    /**
     * Closes the current meeting and releases its resources.
     *
     * @param callback            callback listener
     * @param leaveReason         the {@link LeaveReason} indicating the reason for leaving the meeting
     */
    public void leave(Ack callback, LeaveReason leaveReason) {

        // joined doubles as the leaving flag: once it is true, further leave calls only log.
        if (joined == true) {
            TelemetryHub.logInternal("close() | Meeting is already closed");
            return;
        }

        consumerTrace = TelemetryHub.startCategorySpan(
                "Leaving the meeting",
                null,
                null,
                EventCategory.MEETING,
                LogCategory.TELEMETRY
        );

        // An inactive session is not torn down: the error is recorded on the new leave span,
        // listeners get 3001 and joined stays false, so leave can be called again later.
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
        // Set before any teardown so callbacks that check isDisposed stop posting work.
        joined = true;

        TelemetryHub.logInternal("close()");

        // Detach telemetry first
        if (telemetry != null) {
            TelemetryHub.removeOutput(telemetry);
            telemetry.shutdown2();
            telemetry = null;
        }
        // From here enable and disable calls fail their session checks, except the teardown calls
        // that pass notify or emitEvent false.
        SessionRegistry.sdkReady = false;
        SpanScope closeSpan = null;

        // Start parent span
        if (consumerTrace != null) {
            closeSpan = TelemetryHub.startDebugChildSpan(
                    "Closing resources",
                    null,
                    consumerTrace,
                    EventCategory.MEETING
            );
        }
        // The shared media factory state is reset, and any per-peer frame keys are dropped, before
        // the worker teardown starts.
        MediaFactory.resetShared();
        // Clear StatsCollector
        if (VideoSdk.getStatsCollector() != null) {

            if (VideoSdk.getStatsCollector().keysByPeer != null && !VideoSdk.getStatsCollector().keysByPeer.isEmpty()) {
                VideoSdk.getStatsCollector().keysByPeer.clear();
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
            // From a background thread the service is stopped on the main looper while this thread
            // waits up to two seconds; after the timeout leave goes on regardless.
            eventHandler.post(() -> {
                releaseOnMain(serviceStopLatch);
            });

            try {
                serviceStopLatch.await(2, TimeUnit.SECONDS);
            } catch (Exception e) {
                // Continue anyway
            }
        }

        SpanScope finalCloseSpan = closeSpan;
        SpanScope leaveSpan = consumerTrace;

        // The rest runs on the worker; when leave itself runs there, finishLeave starts only after
        // this method returns.
        mainHandler.post(() ->
                finishLeave(leaveReason, finalCloseSpan, callback, leaveSpan)
        );

        if (disposables != null) {
            disposables.dispose();
        }
        // The room view model sees DISCONNECTED at once, before finishLeave has run.
        room.onConnectionStateChanged(ConnectionState.DISCONNECTED);

    }


    public final void releaseOnMain(CountDownLatch serviceStopLatch) {
        stopBackgroundService();
        serviceStopLatch.countDown();
    }


    /**
     * Sends closeRoom and waits for the reply. Without a signalling client each listener gets the
     * 3001 error and it is recorded on the span; an exception posts an error to the room and ends
     * the span as failed.
     */
    public final void closeRoom2(SpanScope closeRoomSpan) {

        try {

            if (signalingClient != null) {
                signalingClient.emitSync("closeRoom");
                TelemetryHub.endSpanWithResult(closeRoomSpan, true, "Meeting Ended successfully");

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

            room.postMessage("error", "Could not close the room: " + e.getMessage());
            TelemetryHub.endSpanWithResult(closeRoomSpan, false, "Meeting End Failed" + e.getMessage());
        }
    }


    /**
     * closeProducer body for the camera; videoProducer must still be set when this runs.
     */
    public final void addProducerIdTo(JsonObject json) {
        JsonUtils.putSafely(json, "producerId", this.videoProducer.getId());
    }


    /**
     * Normalises mode names: CONFERENCE becomes SEND_AND_RECV and VIEWER becomes SIGNALLING_ONLY,
     * other strings pass through and null stays null.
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


    /**
     * Worker-side mic disable. The producer is paused, not closed, so enableMicImpl2 can resume it
     * later; its room entry is removed, listeners are told, the "micProducer" probe is stopped and
     * closeProducer is sent with sessionId. A missing or paused producer records an "already
     * disabled" error. emitEvent false skips the session check.
     */
    public final void disableMicImpl2(final SpanScope trace, final boolean emitEvent) {
        EventCategory eventCategory = EventCategory.MEDIA;
        SpanScope span = TelemetryHub.startCategorySpan("Disabling Microphone", null, trace, eventCategory,
                trace == null ? LogCategory.TELEMETRY : LogCategory.DEBUG);
        TelemetryHub.logInternal("disableMicImpl()");

        if (!isSessionActive() && emitEvent) {
            JsonObject error = ErrorCodes.getError(3001);
            String message = error.optString("message");
            for (RoomListener l : SessionRegistry.getListeners()) {
                l.onHandRaised(error);
            }
            TelemetryHub.endSpanWithResult(span, false, message);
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

        if (this.audioProducer.isPaused()) {
            if (span != null) {
                Map<String, String> errorDetail = new HashMap<>();
                errorDetail.put("error", "Error in muteMic() :: Microphone is already disabled");
                errorDetail.put("peerId", this.peerId);
                TelemetryHub.recordSpanError(span, "Attempted to call muteMic() while the microphone is already disabled", errorDetail);
            }
            return;
        }

        // The "Disposing Audio Track" span is opened and ended at once; the track itself is kept,
        // because the paused producer still holds it.
        SpanScope trackSpan = span != null
                ? TelemetryHub.startDebugChildSpan("Disposing Audio Track", null, span, eventCategory)
                : null;
        if (trackSpan != null) {
            TelemetryHub.endSpanWithResult(trackSpan, true, "Track Destroyed");
        }

        SpanScope transmissionSpan = null;
        if (span != null) {
            Map<String, String> producerAttrs = new HashMap<>();
            producerAttrs.put("producerId", this.audioProducer != null ? this.audioProducer.getId() : "null");
            transmissionSpan = TelemetryHub.startDebugChildSpan("Stopping Audio Stream transmission",
                    producerAttrs, span, eventCategory);
        }

        this.room.removeProducerById(this.audioProducer.getId());

        for (RoomListener l : SessionRegistry.getListeners()) {
            l.onProducerClosed(this.audioProducer.getId(), span);
        }

        Map<String, String> eventAttrs = new HashMap<>();
        eventAttrs.put("kind", "audio");
        eventAttrs.put("peerId", this.peerId);
        TelemetryHub.emitForComponent("Emitting STREAM_DISABLED Event", eventAttrs, span,
                EventCategory.MEDIA, LogCategory.TELEMETRY);
        // Pausing comes after listeners are told, so the announced producer id is still the live
        // producer's.
        this.audioProducer.pause();
        // Signal that audio is no longer sending
        this.audioSending = false;

        try {
            if (this.producerHandles.containsKey("micProducer")) {
                MetricsProbe probe = producerHandles.get("micProducer");
                if (probe != null) {
                    probe.stop();

                    SessionRegistry.getReporter().removeProbe(probe);
                    // The value-checked remove(key, value) needs API 24 (N); on older versions the
                    // entry stays in producerHandles.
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
            // addWebcamProducerIdTo writes sessionId, the mic producer's id, as producerId.
            this.signalingClient.emitSyncWith("closeProducer", this::addWebcamProducerIdTo);
            if (transmissionSpan != null) {
                TelemetryHub.endSpanWithResult(transmissionSpan, true, "Audio Stream transmission stopped successfully");
            }
            if (span != null) {
                TelemetryHub.endSpanWithResult(span, true, "Microphone turned off successfully");
            }
        } catch (Exception ex) {
            TelemetryHub.logComponent("error in disableMic(): Exception " + ex.getMessage(), EventCategory.MEDIA);

            ex.printStackTrace();
            this.room.postMessage("error", "Error closing server-side mic Producer: " + ex.getMessage());

            // End transmission span with error
            if (transmissionSpan != null) {
                TelemetryHub.endSpanWithResult(transmissionSpan, false,
                        "Mic Disabled Failed \n Exception " + ex.getMessage());
            }

            // End mute mic span with error
            if (span != null) {
                TelemetryHub.endSpanWithResult(span, false,
                        "Mic Disabled Failed \n Exception " + ex.getMessage());
            }
        }
    }


    /**
     * Runs the mic disable with the session check turned on.
     */
    public final void disableMic2(final SpanScope span) {
        this.disableMicImpl2(span, true);
    }


    /**
     * Handle the enableMic request
     */
    public final void enableMic2(final String json, final Ack ack) {
        // The server asks this client to turn on its mic: each listener's onProducerAdded gets the
        // peer id and the span, and the ack is sent without waiting; the mic itself is not enabled
        // here.
        final Map<String, String> attrs = new HashMap<>();
        attrs.put("level", "ALL");
        SpanScope trace = TelemetryHub.startDebugSpan("WebSocket REQ: enableMic", attrs, EventCategory.MEDIA);

        try {
            JsonObject j = new JsonObject(json).getJSONObject("data");
            String peerId = j.optString("peerId");

            for (RoomListener l : SessionRegistry.getListeners()) {
                l.onProducerAdded(peerId, trace);
            }

            ack.call("");
            if (trace != null) {
                TelemetryHub.endSpanWithResult(trace, true, "EnableMic Request Completed");
            }
        } catch (Exception ex) {
            this.room.postMessage("error", "Error enabling mic: " + ex.getMessage());
            if (trace != null) {
                TelemetryHub.endSpanWithResult(trace, false, "EnableMic Request Failed \n" + ex.getMessage());
            }
        }
    }


    /**
     * Disable screen share
     */
    public final void disableScreenShareImpl2(final SpanScope span, final boolean emitEvent) {
        // Closes the screen producer and removes it from the room, then disposes the capture
        // track, stops ScreenShareService, stops the "shareProducer" probe and sends closeProducer
        // with the id read before closing. screenProducer is cleared even when that cleanup
        // throws, and the stored screenShareTrace span is ended with the others.
        TelemetryHub.logInternal("disableScreenShareImpl()");
        EventCategory eventCategory = EventCategory.MEDIA;

        SpanScope trace = TelemetryHub.startCategorySpan(
                "Disabling Screen Share",
                null,
                span,
                eventCategory,
                span == null ? LogCategory.TELEMETRY : LogCategory.DEBUG);

        if (!isSessionActive() && emitEvent) {

            JsonObject error = ErrorCodes.getError(3001);
            String message = error.optString("message");
            for (RoomListener l : SessionRegistry.getListeners()) {
                l.onHandRaised(error);
            }
            TelemetryHub.endSpanWithResult(trace, false, message);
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

        // The id is read before close so the closeProducer request can still name the producer.
        String sharedProdId = screen.getId();

        SpanScope streamTrace = null;
        if (trace != null) {
            Map<String, String> streamAttrs = new HashMap<>();
            streamAttrs.put("producerId", sharedProdId);
            streamTrace = TelemetryHub.startDebugChildSpan(
                    "Stopping Screen Share Stream transmission",
                    streamAttrs,
                    trace,
                    eventCategory);
        }

        this.screenProducer.close();
        this.room.removeProducerById(this.screenProducer.getId());
        this.clearListeners();
        for (RoomListener l : SessionRegistry.getListeners()) {
            l.onProducerClosed(this.screenProducer.getId(), trace);
        }
        Map<String, String> eventAttrs = new HashMap<>();
        eventAttrs.put("kind", "share");
        eventAttrs.put("peerId", this.peerId);

        TelemetryHub.emitForComponent("Emitting STREAM_DISABLED Event", eventAttrs, trace,
                EventCategory.MEDIA, LogCategory.TELEMETRY);


        SpanScope shareSpan = null;

        try {
            if (trace != null) {
                shareSpan = TelemetryHub.startDebugChildSpan("Disposing Screenshare Track", null, trace, eventCategory);
            }
            this.deviceHelper.disposeScreenShareTrack();
            Intent stopSrvIntent = new Intent(this.context, ScreenShareService.class);
            this.context.stopService(stopSrvIntent);

            if (shareSpan != null) {
                TelemetryHub.endSpanWithResult(shareSpan, true, "Screenshare track disposed");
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
            this.room.postMessage("error", "Error closing server-side screenshare Producer: " + ex.getMessage());

            // End screenshare disposal span with error
            if (shareSpan != null) {
                TelemetryHub.endSpanWithResult(shareSpan, false, "Error disposing screenshare track");
            }

            // End stream transmission span with error
            if (streamTrace != null) {
                TelemetryHub.endSpanWithResult(streamTrace, false, "disableScreenShare() Failed \n Exception " + ex.getMessage());
            }

            // End disable screen share span with error
            if (trace != null) {
                TelemetryHub.endSpanWithResult(trace, false, "disableScreenShare() Failed \n Exception " + ex.getMessage());
            }
        }

        this.screenProducer = null;

        if (streamTrace != null) {
            TelemetryHub.endSpanWithResult(streamTrace, true,
                    "Screen Share Stream transmission stopped successfully");
        }
        if (trace != null) {
            TelemetryHub.endSpanWithResult(screenShareTrace, true,
                    "Screen Share Stream ended");
            screenShareTrace = null;
            TelemetryHub.endSpanWithResult(trace, true, "Screen share turned off successfully");
        }
    }


    /**
     * Writes sessionId, which holds the mic producer's id, as producerId.
     */
    public final void addWebcamProducerIdTo(JsonObject json) {
        JsonUtils.putSafely(json, "producerId", this.sessionId);
    }


    /**
     * Handle the enableWebcam request
     */
    public final void enableWebcam2(final String json, final Ack ack) {
        // Same as enableMic2 for the camera, through each listener's onTrackSubscribed.
        final Map<String, String> attrs = new HashMap<>();
        attrs.put("level", "ALL");
        SpanScope trace = TelemetryHub.startDebugSpan("WebSocket REQ: enableWebcam", attrs, EventCategory.MEDIA);

        try {
            JsonObject j = new JsonObject(json).getJSONObject("data");
            String peerId = j.optString("peerId");

            for (RoomListener l : SessionRegistry.getListeners()) {
                l.onTrackSubscribed(peerId, trace);
            }

            ack.call("");
            if (trace != null) {
                TelemetryHub.endSpanWithResult(trace, true, "EnableWebCam Request Completed");
            }
        } catch (Exception ex) {
            this.room.postMessage("error", "Error enabling mic: " + ex.getMessage());
            if (trace != null) {
                TelemetryHub.endSpanWithResult(trace, false, "EnableWebCam Request Failed \n" + ex.getMessage());
            }
        }
    }


    /**
     * Closes the send and receive transports and disposes the device, each only when set, and
     * clears the fields so repeated calls do nothing more.
     */
    public final void disposeTransportDevice2(final SpanScope span) {
        TelemetryHub.logInternal("disposeTransportDevice()");
        SpanScope trace = TelemetryHub.startDebugChildSpan("Disposing Transports & Devices", null, span,
                EventCategory.MEETING);
        Transport send = this.sendTransport;
        if (send != null) {
            send.close();
            this.sendTransport = null;
        }
        Transport recv = this.recvTransport;
        if (recv != null) {
            recv.close();
            this.recvTransport = null;
        }
        if (this.device != null) {
            this.device.dispose();
            this.device = null;
        }
        TelemetryHub.endSpanWithResult(trace, true, "Transport & Device Disposed Successfully");
    }


    public final void onNewConsumerImpl(final JsonObject data, final Ack callback) {
        // Requests are answered with a 403 error response and go no further unless the peer receives.
        if (!this.canReceive) {
            callback.call(this.errorResponse(403, "unknown webSocket method", "onNewConsumerImpl"));
            return;
        }

        // Required fields are read with getString and getJSONObject, so a missing peerId,
        // producerId, id, kind, type, rtpParameters, appData or transportId throws and the request
        // is never acked.
        try {
            String peerId = data.getString("peerId");
            final String producerId = data.getString("producerId");
            final String id = data.getString("id");
            final String kind = data.getString("kind");
            String type = data.getString("type");
            final JsonObject rtpParameters = data.getJSONObject("rtpParameters");
            final JsonObject appData = data.getJSONObject("appData");
            boolean producerPaused = data.optBoolean("producerPaused", false);
            data.getString("transportId");

            final Map<String, String> initialAttrs = new HashMap<>();
            initialAttrs.put("peerId", peerId);
            initialAttrs.put("producerId", producerId);
            initialAttrs.put("kind", kind);

            SpanScope trace = this.consumers2.get(peerId);

            // Span label: "Share" when appData.share is true, otherwise the kind.
            String displayKind = "video";
            if (appData != null && appData.optBoolean("share")) {
                displayKind = "Share";
            } else if ("video".equals(kind)) {
                displayKind = "video";
            } else if ("audio".equals(kind)) {
                displayKind = "audio";
            } else {
                displayKind = kind;
            }

            SpanScope span = TelemetryHub.startDebugChildSpan("Starting participant's " + displayKind + " stream",
                    initialAttrs, trace, EventCategory.MEDIA);
            if (span != null) {
                this.consumerEvents.put(id, span);
                this.consumerPeerIds.put(id, peerId);
            }

            // onConsumerTransportClosed is the consumer's close callback; rtpParameters and
            // appData go in as JSON strings.
            Consumer c = this.recvTransport.consume(
                    consumer -> {
                        this.onConsumerTransportClosed(peerId, trace, consumer);
                    },
                    id, // Consumer id
                    producerId, // Producer id
                    kind, // Track kind
                    rtpParameters.toString(),
                    appData.toString());
            // The stream tag used for the decryptor is "share" for a share consumer, otherwise the
            // kind.
            String mediaTag = (appData != null && appData.has("share") && appData.getBoolean("share"))
                    ? "share"
                    : kind;

            this.room.consume(peerId, type, c, producerPaused);
            MetricsProbe probe = null;
            // Stats listener: the stream name is "share" or "shareAudio" when appData has a share
            // key, else the kind. Each report's array for the consumer's kind is stored in
            // consumerStatsById for getConsumerRemoteStats2, and every fifth report is appended to
            // producerStats.consumerStats.<peerId>.<stream>. Example: a video consumer from peer P
            // adds to consumerStats.P.video on reports 0, 5 and 10.
            try {
                if (c != null) {
                    JsonObject consumerConfig = new JsonObject();
                    JsonUtils.putSafely(consumerConfig, "name", "consumer-".concat(c.getId()));
                    JsonUtils.putSafely(consumerConfig, "meetingId", this.meetingId);
                    JsonUtils.putSafely(consumerConfig, "peerId", peerId);
                    Monitorable rtpParams = ((ConsumerStore) this.room.getConsumerLiveData().getValue()).get(c.getId());
                    probe = SessionRegistry.getReporter().createProbe(rtpParams, consumerConfig);
                    int[] statsTickCounter = {0};
                    probe.start();
                    probe.addStateListener(stats -> {
                        try {
                            String streamName;
                            if (appData.has("share")) {
                                streamName = kind.equals("audio") ? "shareAudio" : "share";
                            } else {
                                streamName = kind;
                            }

                            if (!this.producerStats.has("consumerStats")) {
                                JsonUtils.putSafely(this.producerStats, "consumerStats", new JsonObject());
                            }

                            if (!this.producerStats.getJSONObject("consumerStats").has(peerId)) {
                                JsonUtils.putSafely(this.producerStats.getJSONObject("consumerStats"), peerId,
                                        new JsonObject());
                            }

                            if (!this.producerStats.getJSONObject("consumerStats").getJSONObject(peerId)
                                    .has(streamName)) {
                                JsonUtils.putSafely(this.producerStats.getJSONObject("consumerStats").getJSONObject(peerId),
                                        streamName, new JsonArray());
                            }

                            JsonArray streamStats = stats.getJSONArray(c.getKind());
                            JsonUtils.putSafely(this.consumerStatsById, c.getId(), streamStats);

                            // Keep every fifth stats sample
                            if (statsTickCounter[0] % 5 == 0) {
                                for (int i = 0; i < streamStats.length(); i++) {
                                    JsonObject sItem = streamStats.optJSONObject(i);
                                    this.producerStats.getJSONObject("consumerStats").getJSONObject(peerId)
                                            .getJSONArray(streamName)
                                            .put(sItem);
                                }
                            }
                            statsTickCounter[0]++;

                        } catch (JSONException exception) {
                            TelemetryHub.logInternal("error in onNewConsumer :: onStatsChanged: " + exception.getMessage());
                            exception.printStackTrace();

                        }
                    });

                    // Stored as "consumer-<id>" so the probe can be found by consumer id; the
                    // ConsumerEntry below keeps the same probe.
                    this.producerHandles.put("consumer-".concat(c.getId()), probe);

                }
            } catch (Exception e) {
                TelemetryHub.logInternal("VideoSDKTelemetry onNewConsumer() : " + e.getMessage());

            }

            // Track consumer object for cleanup
            this.consumers.put(c.getId(),
                    new NotificationHandler.ConsumerEntry(peerId, c, probe));

            // Listeners get the consumer only after it is tracked in consumers, so a close that
            // follows can find it there.
            for (RoomListener l : SessionRegistry.getListeners()) {
                l.onConsumerReady(peerId, type, c, span);
            }

            Map<String, String> eventAttrs = new HashMap<>();
            eventAttrs.put("kind", kind);
            eventAttrs.put("peerId", peerId);

            TelemetryHub.emitForComponent("Emitting STREAM_ENABLED Event", eventAttrs, span,
                    EventCategory.MEDIA, LogCategory.TELEMETRY);
            if (span != null) {
                TelemetryHub.endSpanWithResult(span, true, "Stream started successfully");
            }

            // Decryption is attached after listeners have the consumer; the remote peer id selects
            // the per-peer key.
            attachReceiverTransform(c.getRtpReceiver(), peerId, mediaTag);

            // If client is closed, immediately pause the consumer
            if ("video".equals(c.getKind()) && ((ClientInfo) this.room.getRoomLiveData().getValue()).isClosed()) {
                // Video consumers are paused at once when the room's ClientInfo reports closed;
                // the pause itself is queued on the worker.
                this.pauseConsumer2(c);
            }

            // The ack is sent last, only after everything above has run without throwing.
            callback.call("");
        } catch (Exception e) {
            TelemetryHub.logInternal("error in onNewConsumer: " + e.getMessage());

            // Emit error notification to room listeners
            this.room.postMessage("error", "Error creating a Consumer: " + e.getMessage());
        }
    }


    public final void stopBackgroundService() {
        if (VideoSdk.mediaClient != null) {
            VideoSdk.mediaClient.stopBackgroundService();
        }
    }


    /**
     * Keeps per-peer pin state and forwards pin events. The peer's entry starts as {cam:false,
     * share:false}, takes whichever keys the state carries, and is removed once both are false;
     * example: {cam:true} then {cam:false} leaves no entry. Each listener's onPeerLeft receives
     * {peerId, state, pinnedBy}, the telemetry event is named from cam first, then share, and the
     * ack comes last.
     */
    public final void onPinStateChanged2(String json, Ack response) {

        try {
            JsonObject jsonData = new JsonObject(json);
            JsonObject data = jsonData.getJSONObject("data");
            String peerId = data.getString("peerId");
            JsonObject state = data.getJSONObject("state");
            String pinnedBy = data.getString("pinnedBy");
            JsonObject pendingData;
            if (!pendingActions.containsKey(peerId)) {
                pendingData = new JsonObject();
                JsonUtils.putSafely(pendingData, "cam", Boolean.FALSE);
                JsonUtils.putSafely(pendingData, "share", Boolean.FALSE);
                pendingActions.put(peerId, pendingData);
            }

            pendingData = (JsonObject) pendingActions.get(peerId);

            if (state.has("cam")) {
                JsonUtils.putSafely(pendingData, "cam", state.getBoolean("cam"));
            }

            if (state.has("share")) {
                JsonUtils.putSafely(pendingData, "share", state.getBoolean("share"));
            }

            pendingActions.put(peerId, pendingData);

            JsonObject pinEvent = new JsonObject();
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

                TelemetryHub.emitForComponent(eventName, attrib, null,
                        EventCategory.PARTICIPANT, LogCategory.TELEMETRY);
            } catch (Exception e) {
                TelemetryHub.logComponent("VideoSDKTelemetry onPinStateChanged : " + e.getMessage(), EventCategory.PARTICIPANT);

            }

            if (pendingData.getBoolean("share") == Boolean.FALSE && pendingData.getBoolean("cam") == Boolean.FALSE) {
                pendingActions.remove(peerId);
            }

            response.call("");
        } catch (Exception e) {
            TelemetryHub.logInternal("error in onPinStateChanged(): " + e.getMessage());

            e.printStackTrace();
            this.room.postMessage("error", "Error in onPinStateChanged: " + e.getMessage());
        }

    }


    /**
     * Pause consumer
     */

    public void pauseConsumer2(Consumer consumer) {

        TelemetryHub.logInternal("pauseConsumer()");
        if (this.mainHandler != null) {
            this.mainHandler.post(() -> {
                pauseConsumer(consumer);
            });
        }
    }


    /**
     * Runs the camera enable on the current thread rather than posting it, then sets the room's
     * mic-enabled state to false.
     */
    public final void enableCam2(final CustomAudioTrackWrapper track, final SpanScope span) {
        this.enableCamImpl2(track, span);
        this.room.setMicEnabled(false);
    }



    /**
     * Without a signalling client the 3001 error is logged and sent to each listener's
     * onHandRaised; otherwise publishPubSub runs on the worker.
     */
    public void pubsubPublish2(String topic, String message, JsonObject options, JsonObject extraData) {
        TelemetryHub.logInternal("pubsubPublish()");

        try {
            if (this.signalingClient != null) {
                this.mainHandler.post(() -> {
                    this.publishPubSub(topic, message, options, extraData);
                });
            } else {
                TelemetryHub.logComponent("Error in PubSub.publish() :: Action performed before meeting joined", EventCategory.INTERNAL);

                JsonObject error = ErrorCodes.getError(3001);
                if (error != null) {
                    try {

                        Map<String, String> map = new HashMap<>();
                        map.put("error", "Error in PubSub.publish() :: Action performed before meeting joined");

                        TelemetryHub.logErrorWithDetails(error.getString("message"), map);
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
            this.room.postMessage("error", "Error in pubsubPublish: " + e.getMessage());
        }
    }

    // ---- Helpers the session's own flow calls ----

    /** Keeps the local participant's mode and tells the view model. */
    public final void updateMode(String newMode) {
        this.mode = newMode;
        room.postInfo("Mode changed to " + newMode);
    }

    /** Closes every remote consumer, as when leaving a receiving mode. */
    public final void closeAllConsumers(SpanScope span) {
        for (Map.Entry<String, ConsumerEntry> entry : consumers.entrySet()) {
            // remove returns null when another path already took the entry, so such consumers are
            // skipped instead of closed twice.
            ConsumerEntry consumerEntry = consumers.remove(entry.getKey());
            if (consumerEntry == null) continue;
            consumerEntry.consumer.close();
            room.updateConsumerAndTransport(consumerEntry.peerId, consumerEntry.consumer.getId());
            for (RoomListener l : SessionRegistry.getListeners()) {
                l.onConsumerRemoved(consumerEntry.peerId, consumerEntry.consumer.getId(), span);
            }
        }
    }

    /** The mic producer posted on the event thread after the router capabilities are loaded. */
    public final void addEventThreadProducer(SpanScope span) {
        enableMic3((CustomAudioTrackWrapper) tracks.get("mic"), span);
    }

    /** The camera producer posted on the worker thread after the router capabilities are loaded. */
    public final void addMainThreadProducer(SpanScope span) {
        enableCamera((CustomAudioTrackWrapper) tracks.get("video"), span);
    }

    /**
     * Posted to the main looper by joinRoomImpl; it uses whatever joinSpan holds when it runs.
     */
    public final void enableMicAfterJoin() {
        addEventThreadProducer(joinSpan);
    }

    /**
     * Posted to the main looper by joinRoomImpl; the camera enable it starts is queued on the
     * worker under joinSpan.
     */
    public final void enableCamAfterJoin() {
        addMainThreadProducer(joinSpan);
    }

    /**
     * Stores the new name and pushes it, with the peer id and transport options, to the room view
     * model.
     */
    public void setDisplayName(String name) {
        this.displayName = name;
        room.applyTransportConfig(peerId, name, settings.getOptions());
    }

}
