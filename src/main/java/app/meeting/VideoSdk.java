/*
 * Static entry point that sets up the media library, creates local audio and camera tracks and
 * starts a meeting session. initialize stores the application context that getVideoDevices reads,
 * ties activity stop and resume to pausing and resuming the camera, and starts audio routing,
 * whose failure callbacks are broadcast as error objects. configure stores the token that
 * createMeeting requires; createMeeting fills SessionRegistry with a new view model and
 * MeetingSession and returns a Meeting around the local Participant. Permission and routing
 * failures are reported by passing an ErrorCodes entry to onHandRaised on every RoomListener in
 * SessionRegistry.
 */
package app.meeting;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.meeting2.BitrateMode;
import app.meeting2.ErrorCodes;
import app.meeting2.IdGenerator;
import app.meeting2.MediaFactory;
import app.meeting2.MediaMode;
import app.meeting2.MeetingSession;
import app.meeting2.RoomListener;
import app.meeting2.TransportConfig;
import app.telemetry.EventCategory;
import app.telemetry.InMemoryTelemetry;
import app.telemetry.LogCategory;
import app.telemetry.LogLevel;
import app.telemetry.LogcatTelemetry;
import app.telemetry.SpanScope;
import app.telemetry.TelemetryHub;
import app.telemetry.TelemetryTarget;
import audio.routing.AudioRouter;
import audio.routing.RouteDevice;
import devices.CameraFacing;
import devices.DeviceInfo;
import devices.VideoDevice;
import devices.VideoDeviceImpl;
import io.github.crow_misia.zendanex.ZendanexClient;
import json.JsonObject;
import encryption.FrameKeyStore;
import zendanex.viewmodel.ZendanexViewModel;
import app.zendanex.ClientInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class VideoSdk {

    /**
     * Shared singleton from which every track method here prepares and builds tracks.
     */
    public static final MediaFactory trackFactory = MediaFactory.getInstance();
    /**
     * Overwritten by each createCustomVideoTrackWithConfig call that reaches createVideoSource.
     */
    public static VideoSource videoSource;
    public static VideoDeviceImpl videoDeviceCallback;
    public static final JsonObject defaults = ErrorCodes.getAllErrors();
    public static Context appContext;
    /**
     * When set, only this activity's stop and resume drive the camera; destroying it clears the
     * field.
     */
    public static Activity activity;
    public static String token;
    /**
     * True while the camera counts as on; pauseVideo clears it and resumeVideo acts only while it
     * is false.
     */
    public static boolean running = true;
    public static TransportConfig config = new TransportConfig();
    public static Set<VideoDevice> videoDevices = new HashSet<>();
    /**
     * Starts at 3; each successful createCustomVideoTrackWithConfig call resets it, to 3 when no
     * value is given.
     */
    public static Integer maxLayer = 3;
    public static BitrateMode bitrateMode = BitrateMode.BALANCED;
    public static boolean multiStreamEnabled = true;
    /**
     * When false, the lifecycle callbacks registered in initialize never pause or resume the
     * camera.
     */
    public static boolean lifecycleEnabled = true;
    public static DeviceInfo selectedDevice;
    public static FrameKeyStore statsCollector;

    /**
     * Created once by ensureLogger and added to TelemetryHub's outputs.
     */
    public static LogcatTelemetry logger = null;

    public static InMemoryTelemetry errorListener = null;

    public static LogcatTelemetry telemetry = null;


    /**
     * Sets the telemetry outputs' level; logLevel is a LogLevel severity, 0 (VERBOSE) to 5 (NONE).
     */
    public static void setLogLevel(int logLevel) {
        // Indexes LogLevel.values(), so the enum's declaration order defines the mapping; an index
        // outside the array throws ArrayIndexOutOfBoundsException.
        TelemetryHub.INSTANCE.setLogLevel(LogLevel.values()[logLevel]);
    }

    public static void setVideoDeviceCallback(VideoDeviceImpl callback) {
        videoDeviceCallback = callback;
    }

    public static void pauseVideo() {

        // Acts only when the SDK is ready and the session is connected; it does not check running,
        // so repeated calls disable the camera each time.
        if (SessionRegistry.sdkReady && SessionRegistry.meetingSession.isConnected()) {
            SessionRegistry.meetingSession.disableCam2(null, null);
            running = false;
        }

    }

    public static void resumeVideo() {

        // Re-enables only after a pause has cleared running, so a resume with no prior pause does
        // nothing.
        if (SessionRegistry.sdkReady && !running) {
            SessionRegistry.meetingSession.enableCamera(null, null);
            running = true;
        }

    }

    public static boolean isLifecycleEnabled() {
        return lifecycleEnabled;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        VideoSdk.activity = activity;
    }


    public static void pauseOnActivityStop() {
        pauseVideo();
    }

    public static void resumeOnActivityStart() {
        resumeVideo();
    }

    public static boolean isEmpty(String str) {
        // True for null or an exactly empty string; a string of spaces counts as not empty.
        return ("".equals(str) || str == null);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Uses checkCallingOrSelfPermission, so the grant of the calling process or of this app
        // counts.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void configure(String token1) {
        token = token1;
        Map<String, String> meta = new HashMap<>();
        // Telemetry records only whether a token was given, never its value.
        meta.put("token", token1 == null ? "null" : "[REDACTED]");
        TelemetryHub.routeTo(TelemetryTarget.TO_LOGCAT, TelemetryTarget.TO_CLIENT_LOGCAT)
                .telemetryWithAttributes("Configuring VideoSDK with token", EventCategory.MEETING, meta);
    }

    public static CustomAudioTrackWrapper createCustomAudioTrack(String config1, Context context) {
        // Null or empty falls back to the "speech_standard" profile.
        if (isEmpty(config1))
            config1 = "speech_standard";

        Map<String, String> meta = new HashMap<>();
        meta.put("config", config1);
        SpanScope spanScope = TelemetryHub.routeTo(TelemetryTarget.TO_LOGCAT, TelemetryTarget.TO_CLIENT_LOGCAT)
                .startSpan("Creating Custom Audio Track", meta, null, EventCategory.MEDIA);

        // Without microphone permission, error 3003 is logged and sent to every room listener, the
        // span ends as failed and null is returned with no track created.
        if (!hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            JsonObject error = ErrorCodes.getError(3003);
            if (Objects.nonNull(error)) {
                try {
                    String errorMessage = error.getString("message");
                    Map<String, String> errorMeta = new HashMap<>();
                    errorMeta.put("error", "Error in createAudioTrack() :: Permission not allowed");
                    TelemetryHub.logBackendError(errorMessage, EventCategory.MEDIA, errorMeta);

                    // SessionRegistry's list is copy-on-write, so this loop walks a snapshot; a
                    // listener added during the loop is not called this time.
                    for (RoomListener listener : SessionRegistry.getListeners()) {
                        listener.onHandRaised(error);
                    }
                } catch (JSONException e) {
                    TelemetryHub.warnComponent("createAudioTrack() | jsonException", EventCategory.MEDIA);
                }
            }
            TelemetryHub.endSpanWithResult(spanScope, false, "Error: Microphone permission denied");
            return null;
        }

        trackFactory.prepareAudio();
        AudioTrack audioTrack = trackFactory.createAudioTrack(context, "mic");
        // The wrapper keeps the profile name and the factory alongside the raw track labelled
        // "mic".
        CustomAudioTrackWrapper customAudioTrack = new CustomAudioTrackWrapper(audioTrack, config1, trackFactory);
        TelemetryHub.endSpan(spanScope);
        return customAudioTrack;
    }

    public static CustomAudioTrackWrapper createCustomVideoTrack(String config1, String facingMode,
                                                                 CustomAudioTrackWrapper.DegradationPreference degradationPreference,
                                                                 boolean multiStream, Context context, VideoDeviceImpl videoDeviceImpl) {
        // Passes no layer or bitrate override, so a successful call sets maxLayer to 3 and
        // bitrateMode to BALANCED.
        return createCustomVideoTrackWithConfig(config1, facingMode, degradationPreference, multiStream, context, videoDeviceImpl, null, null);

    }

    public static CustomAudioTrackWrapper createCustomVideoTrackWithConfig(String config1, String facingMode,
                                                                           CustomAudioTrackWrapper.DegradationPreference degradationPreference,
                                                                           boolean multiStream, Context context,
                                                                           VideoDeviceImpl videoDeviceImpl,
                                                                           Integer maxLayerValue, BitrateMode bitrateModeValue) {
        // Null or empty falls back to "h480p_w720p", used as a key into CodecParams.getConfigs().
        if (isEmpty(config1))
            config1 = "h480p_w720p";

        Map<String, String> meta = new HashMap<>();
        meta.put("config", config1);
        // Span metadata shows "front" for a null facingMode, but the null itself is what reaches
        // the factory.
        meta.put("facingMode", facingMode != null ? facingMode : "front");
        meta.put("multiStream", String.valueOf(multiStream));
        meta.put("maxLayer", String.valueOf(maxLayerValue != null ? maxLayerValue : 3));
        meta.put("bitrateMode", bitrateModeValue != null ? bitrateModeValue.name() : "BALANCED");
        SpanScope spanScope = TelemetryHub.routeTo(TelemetryTarget.TO_LOGCAT, TelemetryTarget.TO_CLIENT_LOGCAT)
                .startSpan("Creating Custom Video Track", meta, null, EventCategory.MEDIA);

        // Same failure path as the microphone check, with error 3004 and the camera permission.
        if (!hasPermission(context, Manifest.permission.CAMERA)) {
            JsonObject error = ErrorCodes.getError(3004);
            if (Objects.nonNull(error)) {
                try {
                    String errorMessage = error.getString("message");
                    Map<String, String> errorMeta = new HashMap<>();
                    errorMeta.put("error", "Error in createCameraVideoTrack() :: Permission not allowed");
                    TelemetryHub.logBackendError(errorMessage, EventCategory.MEDIA, errorMeta);

                    for (RoomListener listener : SessionRegistry.getListeners()) {
                        listener.onHandRaised(error);
                    }
                } catch (JSONException e) {
                    TelemetryHub.warnComponent("createCameraVideoTrack() | jsonException", EventCategory.MEDIA);
                }
            }
            TelemetryHub.endSpanWithResult(spanScope, false, "Error: Camera permission denied");
            return null;
        }

        // Video Track
        trackFactory.prepareVideo();
        // An unknown config key makes getJSONObject throw; that and any factory failure land in
        // the catch, which fails the span and returns null.
        try {
            // The chosen entry must supply integer height, width and frameRate; the same three
            // values feed both the source and the track.
            JsonObject customConfig = CodecParams.getConfigs().getJSONObject(config1);
            // Stored in the static field before the track is built, so a later failure in this
            // block still leaves it replaced.
            videoSource =
                    trackFactory.createVideoSource(
                            context,
                            customConfig.getInt("height"),
                            customConfig.getInt("width"),
                            customConfig.getInt("frameRate"),
                            facingMode,
                            null,
                            videoDeviceImpl != null ? videoDeviceImpl.getCameraName() : null
                    );
            VideoTrack videoTrack =
                    trackFactory.createVideoTrack(
                            context,
                            "video",
                            customConfig.getInt("height"),
                            customConfig.getInt("width"),
                            customConfig.getInt("frameRate"),
                            facingMode,
                            videoSource,
                            videoDeviceImpl != null ? videoDeviceImpl.getCameraName() : null
                    );

            // These statics change only after both source and track were built successfully.
            VideoSdk.maxLayer = maxLayerValue != null ? maxLayerValue : 3;
            VideoSdk.bitrateMode = bitrateModeValue != null ? bitrateModeValue : BitrateMode.BALANCED;
            // Camera tracks use the same wrapper class as audio, through the constructor that also
            // takes degradation preference, multistream, source and facing mode.
            CustomAudioTrackWrapper customVideoTrack = new CustomAudioTrackWrapper(
                    videoTrack,
                    config1,
                    trackFactory,
                    degradationPreference,
                    multiStream,
                    videoSource,
                    facingMode
            );
            TelemetryHub.endSpanWithResult(spanScope, true, "Custom Video Track created successfully");
            return customVideoTrack;
        } catch (Exception e) {
            TelemetryHub.endSpanWithResult(spanScope, false, "Error: Not able to create videoTrack");
            e.printStackTrace();
            return null;
        }
    }

    public static FrameKeyStore getStatsCollector() {
        return statsCollector;
    }

    public static VideoDeviceImpl getVideoDeviceCallback() {
        return videoDeviceCallback;
    }

    /**
     * Adds one LogcatTelemetry output the first time and nothing later; initialize and
     * createMeeting both call it.
     */
    public static void ensureLogger() {
        if (Objects.isNull(logger)) {
            logger = new LogcatTelemetry();
            TelemetryHub.addOutput(logger);
        }
    }



    public static volatile AudioRouter mediaClient;

    public static void initialize(Context context) {

        // The cast requires an Application instance; passing an Activity throws
        // ClassCastException.
        Application application = (Application) context;
        ZendanexClient.initialize(
                application, (level, message, throwable, tag, args) ->
                        VideoSdk.onZendanexLog(level, message, throwable, tag, args)
        );

        // Log lifecycle init
        SpanScope spanScope = TelemetryHub.routeTo(TelemetryTarget.TO_LOGCAT, TelemetryTarget.TO_CLIENT_LOGCAT)
                .startSpan("SDK Initialized", null, null, EventCategory.MEETING);

        ensureLogger();
        appContext = context;

        TelemetryHub.endSpan(spanScope);

        // A matching activity's stop pauses the camera and its resume resumes it; with no activity
        // set, any activity of the app does this.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {

                if (isLifecycleEnabled()) {
                    if (getActivity() != null) {
                        if (activity.equals(getActivity())) {
                            resumeOnActivityStart();
                        }
                    } else {
                        resumeOnActivityStart();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (isLifecycleEnabled()) {
                    if (VideoSdk.getActivity() != null) {
                        if (activity.equals(VideoSdk.getActivity())) {
                            pauseOnActivityStop();
                        }
                    } else {
                        pauseOnActivityStop();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

                // Clears the tracked activity only when that one is destroyed, after which any
                // activity's stop or resume drives the camera again.
                if (activity.equals(VideoSdk.getActivity())){
                    VideoSdk.setActivity(null);
                }

            }

        });

        // Assigned last and volatile. setAudioMode calls made before this line have no effect.
        mediaClient = new AudioRouter(context);

        // A route failure is reported to room listeners as error 3008.
        mediaClient.setRouteFailureListener(route ->
                onNetworkStatus(route));

        // The router's permission callback is reported to room listeners as error 3009.
        mediaClient.setPermissionCallback(() ->
                onMeetingReconnected());

        // Each route selection records the chosen device in selectedDevice.
        mediaClient.start((previous, selected, available) ->
                onDeviceSelected(previous, selected, available));

    }

    public static void onZendanexLog(int level, String message, Throwable throwable,
                                       String tag, Object[] args) {
    }

    /**
     * The failed route is not inspected; listeners are told only when ErrorCodes has a 3008 entry.
     */
    public static void onNetworkStatus(RouteDevice route) {
        JsonObject error = ErrorCodes.getError(3008);
        if (error != null ) {
            for (RoomListener listener : SessionRegistry.getListeners()) {
                listener.onHandRaised(error);
            }
        }

    }

    /**
     * Sends error 3009 to every room listener when ErrorCodes has it; the audio router's
     * permission callback invokes it.
     */
    public static void onMeetingReconnected() {
        JsonObject error = ErrorCodes.getError(3009);

        if (error != null ) {
            for (RoomListener listener : SessionRegistry.getListeners()) {
                listener.onHandRaised(error);
            }
        }
    }

    /**
     * Rebuilds videoDevices on each call from the appContext that initialize stores, enumerating
     * with Camera2 when supported, otherwise Camera1.
     */
    public static Set<VideoDevice> getVideoDevices() {
        videoDevices = new HashSet<>();

        boolean camera2 = Camera2Enumerator.isSupported(appContext);
        Map<String, String> spanMeta = new HashMap<>();
        spanMeta.put("camera2Supported", String.valueOf(camera2));
        SpanScope spanScope = TelemetryHub.routeTo(TelemetryTarget.TO_LOGCAT, TelemetryTarget.TO_CLIENT_LOGCAT)
                .startSpan("Getting Video Devices", spanMeta, null, EventCategory.MEDIA);

        CameraEnumerator cameraEnumerator = (camera2)
                ? new Camera2Enumerator(appContext) : new Camera1Enumerator();
        CameraFacing cameraFacing = CameraFacing.front;
        String cameraName = "Front Camera";

        // cameraFacing and cameraName carry over between iterations, so a device that is neither
        // front nor back facing reuses the previous device's values: names "0" (front) then "2"
        // (neither) give "2" the label "Camera 0 (Front Camera)" and front facing, while a first
        // such device gets "Front Camera".
        for (String deviceName : cameraEnumerator.getDeviceNames()) {
            if (cameraEnumerator.isFrontFacing(deviceName)) {
                cameraFacing = CameraFacing.front;
                cameraName = "Camera " + deviceName + " (Front Camera)";
            } else if (cameraEnumerator.isBackFacing(deviceName)) {
                cameraFacing = CameraFacing.back;
                cameraName = "Camera " + deviceName + " (Back Camera)";
            }
            VideoDeviceImpl videoDeviceImpl = new VideoDeviceImpl(cameraName, deviceName, cameraFacing);
            videoDevices.add(videoDeviceImpl);
        }

        List<String> deviceList = new ArrayList<>();
        for (VideoDevice camera : videoDevices)
            deviceList.add(camera.getLabel() + " [" + camera.getDeviceId() + "]");

        TelemetryHub.endSpanWithResult(spanScope, true, "Video devices retrieved: " + String.valueOf(deviceList));
        return videoDevices;
    }


    /**
     * Same as createMeeting with the transport policy fixed to "UDP_OVER_TCP".
     */
    public static Meeting createMeetingUdpOverTcp(Context context, String meetingId, String participantName,
                                                  boolean micEnabled, boolean webcamEnabled, String participantId,
                                                  String mode, boolean multiStream,
                                                  Map consumers_map,
                                                  JsonObject penalties, String appData) {
        return createMeeting(context, meetingId, participantName, micEnabled,
                webcamEnabled, participantId, "UDP_OVER_TCP",
                mode, multiStream, consumers_map,
                penalties, appData);
    }

    /**
     * Throws NullPointerException when meetingId or token is null and Error when mode is not one
     * of the five accepted names; forceTcp must be non-null.
     */
    public static Meeting createMeeting(Context context, String meetingId, String participantName,
                                        boolean micEnabled, boolean webcamEnabled, String participantId,
                                        String forceTcp, String mode, boolean multiStream,
                                        Map consumers_map,
                                        JsonObject penalties, String appData) {

        Map<String, String> spanMeta = new HashMap<>();
        spanMeta.put("meetingId", meetingId != null ? meetingId : "null");
        spanMeta.put("micEnabled", String.valueOf(micEnabled));
        spanMeta.put("webcamEnabled", String.valueOf(webcamEnabled));
        spanMeta.put("mode", mode != null ? mode : "null");
        spanMeta.put("multiStream", String.valueOf(multiStream));
        SpanScope spanScope = TelemetryHub.routeTo(TelemetryTarget.TO_CLIENT_LOGCAT, TelemetryTarget.TO_LOGCAT)
                .startSpanInCategory("Initializing the meeting", spanMeta, null, EventCategory.MEETING, LogCategory.TELEMETRY);

        // meetingId and token are required; a missing one throws
        if (meetingId != null) {

            ensureLogger();

            if (token != null) {
            } else {
                // The span is closed as failed before the throw, so telemetry records why setup
                // stopped.
                TelemetryHub.endSpanWithResult(spanScope, false, "Token not provided");
                throw new NullPointerException("Token not provided, please provide token in VideoSDK.config() method.");
            }
        } else {
            TelemetryHub.endSpanWithResult(spanScope, false, "meetingId not provided");
            throw new NullPointerException("meetingId not provided");
        }

        // This local holds the id passed to MeetingSession: participantId when non-empty,
        // otherwise IdGenerator.randomId(8).
        String displayName;
        if (participantId != null) {
            if (participantId.isEmpty()) {
                displayName = IdGenerator.randomId(8);
            } else {
                displayName = participantId;
            }
        } else {
            displayName = IdGenerator.randomId(8);
        }
        // An empty participantName is kept; only null is replaced with IdGenerator.randomId(6).
        if (participantName == null) {
            participantName = IdGenerator.randomId(6);
        }

        // A fresh local config, separate from the static config field; micEnabled, webcamEnabled
        // and multiStream set preferUdp, simulcast and data-channel use.
        TransportConfig config = new TransportConfig();
        config.setVideoEnabled(true);
        config.setAudioEnabled(true);
        config.setPreferUdp(micEnabled);
        config.setSimulcast(webcamEnabled);
        config.setDataChannelEnabled(multiStream);

        // The comparison upper-cases with Locale.ROOT, so "tcp_only" is accepted as "TCP_ONLY";
        // any other value falls back to "UDP_OVER_TCP".
        if (forceTcp.toUpperCase(Locale.ROOT).equals("UDP_ONLY") || forceTcp.toUpperCase(Locale.ROOT).equals("UDP_OVER_TCP") || forceTcp.toUpperCase(Locale.ROOT).equals("TCP_ONLY")) {
            config.setTransportPolicy(forceTcp.toUpperCase());
        } else {
            config.setTransportPolicy("UDP_OVER_TCP");

        }
        // Replaced before mode is checked, so an invalid mode throws after SessionRegistry.session
        // already holds the new view model.
        SessionRegistry.session = new ZendanexViewModel();

        // if mode is null then assign SEND_AND_RECV as default value
        if (mode == null) {
            mode = MediaMode.SEND_AND_RECV.toString();
        }
        // Matching against MediaMode.toString() is case-sensitive, and the failure is a
        // java.lang.Error, which catch (Exception) does not catch.
        if (mode.equals(MediaMode.SEND_AND_RECV.toString()) ||
                mode.equals(MediaMode.SIGNALLING_ONLY.toString()) ||
                mode.equals(MediaMode.RECV_ONLY.toString()) ||
                mode.equals(MediaMode.CONFERENCE.toString()) ||
                mode.equals(MediaMode.VIEWER.toString())) {

        } else {
            // if mode isn't one of the supported modes then throw an error
            // message telling user to enter correct mode
            throw new Error("mode can only be either SEND_AND_RECV, SIGNALLING_ONLY, RECV_ONLY, CONFERENCE, or VIEWER");
        }

        // The last value is the static multiStreamEnabled flag, not the multiStream argument.
        SessionRegistry.meetingSession = new MeetingSession(context, SessionRegistry.session, meetingId, displayName, participantName, false, false, config, token, mode, consumers_map, penalties, appData, multiStreamEnabled);

        // Reads the current room value from the view model the session was given and casts it to
        // ClientInfo; the local Participant built from it registers its dispatcher with
        // SessionRegistry and takes penalties as its metaData.
        ClientInfo room = (ClientInfo) SessionRegistry.session.getRoomLiveData().getValue();
        Participant localParticipant = new Participant(room.getId(), room.getDisplayName(), true, mode, penalties);
        TelemetryHub.endSpanWithResult(spanScope, true, "Meeting initialized successfully");
        Meeting meeting = new Meeting(meetingId, localParticipant);

        return meeting;


    }


    public static void onDeviceSelected(RouteDevice fromDevice, RouteDevice toDevice, Set<RouteDevice> availableDevices) {
        // Stores only the new route's name, used for both fields; the previous device and the
        // available set are not kept.
        selectedDevice = new DeviceInfo(toDevice.name(), toDevice.name());
    }

    /** Sets the system audio mode (AudioManager.MODE_*) through the audio router. */
    public static void setAudioMode(int mode) {
        if (mediaClient != null) {
            mediaClient.setMediaMode(mode);
        }
    }
}
