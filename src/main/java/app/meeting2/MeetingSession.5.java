package app.meeting2;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.text.TextUtils;

import app.socket.SocketManager;
import app.socket.SocketClient;

import app.telemetry.EventCategory;
import app.telemetry.LogCategory;
import app.telemetry.SpanScope;
import app.telemetry.TelemetryHub;
import app.telemetry.TelemetryLogger;

import app.zendanex.ClientInfo;
import app.zendanex.ConsumerStore;
import app.meeting.CustomAudioTrackWrapper;
import app.meeting.SessionRegistry;
import app.meeting.VideoSdk;

import io.github.crow_misia.zendanex.Device;
import io.github.crow_misia.zendanex.Producer;
import io.github.crow_misia.zendanex.RecvTransport;
import io.github.crow_misia.zendanex.SendTransport;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import live.videosdk.rtc.android.lib.LeaveReason;

import json.JsonArray;
import json.JsonObject;

import reactive.DisposableBag;

import tracing.MeetingTracer;
import tracing.TraceContext;

import org.json.JSONException;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoTrack;

public class MeetingSession extends NotificationHandler {
  
  // ---- Infrastructure ----
  public final Context context;
  public String  closeReason = null;
  public final PeerConnectionFactory connectionFactory;
  public final TransportConfig settings;
  
  // ---- Session ----
  public final String meetingId, apiKey, region;
  public static boolean debugMode;
  
  public boolean leaving;
  public boolean canSend;
  public boolean autoCamOn;
  public String displayName;
  public volatile boolean joined;
  public String mode;
  public String sessionId;
  public final JsonObject metaData;
  public boolean audioRequested;
  public ConnectionState meetingState;
  
  // ---- Reconnection / re-entry ----
  public volatile AtomicInteger pendingCount;
  public volatile SpanScope pendingSpan2;
  public JsonObject pendingPayload;
  
  // ---- Async message dispatch ----
  public final Handler mainHandler;
  public final Handler eventHandler;
  public final Map<String, CustomAudioTrackWrapper> tracks;
  public final Map consumers2 = new ConcurrentHashMap<>();
  
  // ---- Zendanex objects ----
  public static JsonObject joinData;
  public VideoTrack videoTrack;
  public VideoTrack localVideoTrack;
  public Device device;
  public final String  peerId;
  public SocketClient signalingClient;
  public SendTransport sendTransport;
  public RecvTransport recvTransport;
  public Producer audioProducer;
  public Producer videoProducer;
  
  // ---- Disposables ----
  public DisposableBag disposables = new DisposableBag();
  public final Map<String, SpanScope> consumerEvents = new ConcurrentHashMap<>();
  public final Map<String, String> consumerPeerIds = new ConcurrentHashMap<>();
  
  // ---- Observability ----
  public SpanScope joinSpan, modeSpan, entryEvent, secondarySpan;
  public MeetingTracer mediaSpan;
  public TelemetryLogger telemetry;
  
  // ---- Telemetry stats ----
  public final ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();

  public JsonObject producerStats = new JsonObject();
  public JsonObject remoteStats   = new JsonObject();

  /**
   * The telemetry event and the layer change sit in separate try blocks, so a failed event never
   * stops the preferred layers from being set.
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
      TelemetryHub.emitSpanEvent("Setting WebCam Quality to " +
              quality, meta, span, EventCategory.PARTICIPANT,
          LogCategory.TELEMETRY);
    } catch (Exception e) {
      TelemetryHub.logComponent("VideoSDKTelemetry" +
          " setConsumerQuality : " + e.getMessage(), EventCategory.MEDIA);
    }
    
    try {
      // The spatial and temporal layers come from pendingPayload.hd.<quality>.s and .t. A missing
      // key throws JSONException, which is logged, and the consumer's layers stay as they were.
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

  public void onExternalHangUp() {
    for (RoomListener p : SessionRegistry.getListeners())
      p.onExternalCallHangUp();
    try {
      TelemetryHub.emitSpanEvent("External Call HangUp", null, null,
          EventCategory.MEETING, LogCategory.TELEMETRY);
    } catch (Exception e) {
      TelemetryHub.logComponent("VideoSDKTelemetry" +
          " externalCallHangup : " + e.getMessage(), EventCategory.MEETING);
    }
  }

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
        // The counter is checked once per call, not once per entry. With counter[0] at 0, 5, 10
        // and so on, every entry of that call's audio array is kept. On calls 1 to 4 nothing is
        // kept.
        if (counter[0] % 5 == 0) {
          
          // Add every 5th stat
          producerStats.getJSONObject("producerStats").getJSONArray("audio").put(
              audioStats);
        }
      }
      // The increment happens only when the whole array parsed. If a JSONException is thrown, the
      // sampling phase stays the same for the next call.
      counter[0]++;
    } catch (org.json.JSONException e) {
      TelemetryHub.logInternal("error in enableMic ::" +
          " onStatsChanged(): " + e.getMessage());
      e.printStackTrace();
    }
  }
  
  public final void loadRouterCapabilities(SpanScope span,
                                      boolean ensureAudio) {
    SpanScope routerCapsSpan = null;
    
    try {
      Map<String, Object> meta = new HashMap<>();
      meta.put("device", settings.getDeviceSettings().getDeviceName());
      routerCapsSpan = TelemetryHub.startSpan("Loading " +
              "Router Capabilities", meta, span, EventCategory.TRANSPORT);
      
      device = new Device(connectionFactory);
      String routerRtpCapabilities =
          signalingClient.request("getRouterRtpCapabilities", request -> {
            applyMediaDefaults(request);
          });
      
      // Patch the JSON before passing to zendanex
      JsonObject json = new JsonObject(routerRtpCapabilities);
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
      // Only codecs and the filtered headerExtensions are carried over. Every other top-level
      // field of the router capabilities is left out.
      caps.put("codecs", codecs);
      caps.put("headerExtensions", filteredHeaderExtensions);
      
      String patchedRtpCapabilities = caps.toString();
      
      // The patched string, not the router's original response, is passed on.
      device.p(patchedRtpCapabilities);
      if (routerCapsSpan != null)
        TelemetryHub.endSpanWithMessage(routerCapsSpan,
            true, "Router Capabilities Loaded");
      
      // A fresh bag replaces the field. The previous bag is only dropped here, not disposed.
      disposables = new DisposableBag();
      
      if (canSend) disableMicAsync(span);
      
      // Runs only while leaving and when the caller did not ask to keep audio.
      if (leaving && !ensureAudio)
        disableAudioAsync(span);
      
      if (canSend) {
        boolean micSupported = device.e("audio");
        boolean camSupported = device.e("video");
        session.setMediaSupport(micSupported,
            camSupported);
        // Counts the producer tasks posted below. Each one is expected to call onReadyCountdown
        // when it finishes.
        int totalOps = (settings.shouldAddEventThreadProducer() ? 1 : 0) +
            (settings.shouldAddMainThreadProducer() ? 1 : 0);
        
        // The countdown is armed only when a span exists. With a null span, onReadyCountdown finds
        // no counter, or an older one left from a previous call.
        if (totalOps > 0 && span != null) {
          pendingCount = new AtomicInteger(totalOps);
          pendingSpan2 = span;
        }
        
        // The two producers run on different handlers, so their order is not fixed. This is why
        // the shared counter is atomic.
        if (settings.shouldAddEventThreadProducer())
          eventHandler.post(() -> addEventThreadProducer(span));
        if (settings.shouldAddMainThreadProducer())
          mainHandler.post(() -> addMainThreadProducer(span));
      }
    } catch (Exception e) {
      // Any failure in this method, including the capability request itself, ends the router span
      // as failed with this message.
      if (routerCapsSpan != null)
        TelemetryHub.endSpanWithMessage(routerCapsSpan,
            false, "Producer addition failed: " + e.getMessage());
    }
  }

  public void onExternalCallRinging() {
    for (RoomListener p : SessionRegistry.getListeners())
      p.onExternalCallRinging();
    try {
      TelemetryHub.emitSpanEvent("External Call Ringing", null, null,
          EventCategory.MEETING, LogCategory.TELEMETRY);
    } catch (Exception e) {
      TelemetryHub.logComponent("VideoSDKTelemetry " +
          "externalCallRinging : " + e.getMessage(), EventCategory.MEETING);
    }
  }

  public final void handleNotification3(JsonObject notification) {
    try {
      // The id is required. Without it, getString throws and the outer catch only logs, so nothing
      // is joined.
      String id =
          notification.getString("id");
      String decision =
          notification.optString("decision");
      String sessionId =
          notification.optString("sessionId");
      
      String switchingRoomId =
          notification.optString("switchingRoomId");
      
      String connectedPeerId = ((ClientInfo)
          session.getPeerState().getValue()).getId();
      
      // Tracing setup and the entry-response span sit in their own try block, so a telemetry
      // failure still lets an allowed peer join.
      try {
        TraceContext.meetingId = meetingId;
        TraceContext.peerId = connectedPeerId;
        TraceContext.logsConfig = joinData.optJSONObject("logs");
        TraceContext.observabilityJwt = joinData.optString("observabilityJwt");
        TraceContext.sessionId = sessionId;
        TraceContext.debugMode = debugMode;
        
        JsonObject logs = joinData.optJSONObject("logs");
        if (logs != null && logs.optBoolean("enabled")) {
          TelemetryHub.registerLogger(telemetry = new TelemetryLogger(
              logs.optString("endPoint"),
              joinData.optString("observabilityJwt"), meetingId,
              connectedPeerId, sessionId, debugMode));
        }
        
        Map<String, Object> meta = new HashMap<>();
        meta.put("peerId", connectedPeerId);
        meta.put("decision", decision);
        meta.put("sessionId", sessionId);
        if (!TextUtils.isEmpty(switchingRoomId)) {
          meta.put("switchingRoomId", switchingRoomId);
        }
        
        if (mediaSpan != null && entryEvent != null) {
          TelemetryHub.emitSpanEvent("Entry response: " +
                  decision.toUpperCase(), meta, entryEvent,
              EventCategory.MEETING, LogCategory.TELEMETRY);
          boolean allowed = "allowed".equals(decision);
          TelemetryHub.endSpanWithMessage(entryEvent, allowed,
              "Entry Response: " + decision.toUpperCase());
          // Cleared so that a repeated entry notification cannot end the same span twice.
          entryEvent = null;
        }
      } catch (Exception e) {
        TelemetryHub.logComponent("VideoSDKTelemetry" +
            "::onNotification() entryResponded : " + e.getMessage(),
            EventCategory.MEETING);
      }
      
      // Only a decision addressed to this peer and equal to "allowed" moves on. Any other decision
      // is only logged.
      if (id.equals(connectedPeerId) && "allowed".equals(decision)) {
        // Set again here because the telemetry block above may have thrown before it reached its
        // own assignment.
        TraceContext.sessionId = sessionId;
        
        if (!TextUtils.isEmpty(
            switchingRoomId)) {
          // For a room switch, media is cleaned up and the session moves rooms. joinRoomImpl is
          // then not posted.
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
  
  public void softClose3() {
    TelemetryHub.logInternal("softClose()");
    
    SpanScope softCloseSpan =
        TelemetryHub.startDebugSpan("Cleaning up media streams",
            null, EventCategory.MEETING);
    
    // The span is started on the calling thread, and the cleanup itself runs on the main handler.
    mainHandler.post(() -> softClose2(softCloseSpan));
  }

  public void onExternalCallStarted() {
    for (RoomListener p : SessionRegistry.getListeners())
      p.onExternalCallStarted();
    try {
      TelemetryHub.emitSpanEvent("External Call Started", null, null,
          EventCategory.MEETING, LogCategory.TELEMETRY);
    } catch (Exception e) {
      TelemetryHub.logComponent("VideoSDKTelemetry externalCallStarted :" +
          " " + e.getMessage(), EventCategory.MEETING);
    }
  }

  public final void putSendTransportId(JsonObject caps) {
    JsonUtils.putSafely(caps, "transportId",
        sendTransport.e());
  }
  
  public final void clearListeners() {
  }
  
  public final String produceAndGetId(SocketClient.Configurer configurer) {
    TelemetryHub.logInternal("fetchProduceId()");
    try {
      String response = signalingClient.request("produce", configurer);
      JsonObject data = new JsonObject(response);
      return data.optString("id");
    } catch (Exception e) {
      // Any failure returns an empty string, so callers must treat "" as no producer id.
      return "";
    }
  }

  public final void putRecvTransportId(JsonObject caps) {
    JsonUtils.putSafely(caps, "transportId",
        recvTransport.e());
  }
  
  public void switchRoom(String groupId) {
    TelemetryHub.logInternal("switchingRoom()");
    
    SpanScope switchSpan = null;
    
    try {
      Map<String, Object> meta = new HashMap<>();
      meta.put("switchingRoomId", groupId);
      switchSpan = TelemetryHub.startSpanInCategory("Switching " +
              "room", meta, null, EventCategory.MEETING,
          LogCategory.TELEMETRY);
    } catch (Exception e) {
      TelemetryHub.logInternal("VideoSDKTelemetry switchingRoom()" +
          " : " + e.getMessage());
    }
    
    // The peer id and device info are read before posting, so the main-thread task uses values
    // taken at call time.
    String peerId = device.o();
    JsonObject deviceInfo = getDeviceInfoObject();
    // switchSpan is assigned twice and cannot be captured by the lambda, so it is copied into a
    // final local. It is null if the span could not start.
    final SpanScope span = switchSpan;
    
    mainHandler.post(() -> switchRoomInternal(peerId, deviceInfo,
        groupId, span));
  }
  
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
    // Unlike loadRouterCapabilities, codecs is left out entirely when the router sent none.
    if (codecs != null) {
      patchedCaps.put("codecs", codecs);
    }
    patchedCaps.put("headerExtensions", filteredHeaderExtensions);
    
    return patchedCaps.toString();
  }
  
  public final void joinMeeting(String sdkVersion) {
    try {
      joinData = MeetingApi.fetchJoinData(meetingId, peerId, apiKey,
          mode, region);
      
      JsonArray jsonArr = joinData.optJSONArray("iceServers");
      
      // Servers are appended to the list, so each call to joinMeeting adds to any already there.
      if (jsonArr != null) {
        for (int i = 0; i < jsonArr.length(); i++) {
          JsonObject server = jsonArr.optJSONObject(i);
          PeerConnection.IceServer fix;
          String url = server.optString("url");
          // Any URL containing "stun" anywhere is added without credentials. All other URLs get a
          // username and credential.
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
      
      // Tracing failures are caught here, so the join still goes on to open the socket.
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
          
          // Both fields refer to the same span. onMeetingJoined clears both together.
          modeSpan = joinSpan =
              TelemetryHub.startSpanInCategory("Joining the " +
                      "meeting", meta, null, EventCategory.MEETING,
                  LogCategory.TELEMETRY);
        }
      } catch (Exception e) {
        TelemetryHub.logComponent("VideoSDK join() : " +
            e.getMessage(), EventCategory.MEETING);
        TelemetryHub.emitSpanEvent("Error in joining the meeting", null
            , null, EventCategory.MEETING, LogCategory.ERROR);
      }
      
      // Failures from here on, and from fetching join data, put the meeting into FAILED.
      SocketManager sm =
          new SocketManager
              (joinData.optString("webSocketUrl"), socketListener,
                  joinData.optString("socketPath"));
      
      TelemetryHub.emitSpanEvent("Meeting State: " +
          ConnectionState.CONNECTING.name(), componentPayload(EventCategory.MEETING),
          joinSpan, EventCategory.MEETING, LogCategory.TELEMETRY);
      signalingClient = new SocketClient(sm);
      // Listeners hear the new state before meetingState is updated.
      for (RoomListener p : SessionRegistry.getListeners())
        p.onMeetingStateChanged(ConnectionState.CONNECTING);
      meetingState = ConnectionState.CONNECTING;
    } catch (Exception e) {
      for (RoomListener p : SessionRegistry.getListeners())
        p.onMeetingStateChanged(ConnectionState.FAILED);
      meetingState = ConnectionState.FAILED;
      TelemetryHub.emitSpanEvent("Meeting State: " + meetingState.name(), null, null,
          EventCategory.MEETING, LogCategory.ERROR);
    }
  }
  
  /**
   * Calls that take the counter to zero or below all post resetPendingChange. A call after zero
   * posts it again.
   */
  public final void onReadyCountdown() {
    if (pendingCount != null &&
        pendingCount.decrementAndGet() <= 0) {
      if (pendingSpan2 != null)
        mainHandler.post(
            () -> resetPendingChange());
    }
  }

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
      
      // The peer lookup runs before producerStats is reset. If it throws, the collected samples
      // are kept and go out with the next successful call.
      finalStats.put("peerId", ((ClientInfo)
          session.getPeerState().getValue()).getId());
      finalStats.put("statsData", producerStats);
      
      // Copy the payload so it is independent of producerStats
      JsonObject orgPayload = new JsonObject(finalStats.toString());
      
      // Reset producer stats after generating the payload
      producerStats = new JsonObject();
      
      // The callback gets the reparsed copy, so later writes to the new producerStats cannot
      // change a payload already handed over.
      callback.onSuccess(orgPayload);
      
    } catch (Exception e) {
      TelemetryHub.logInternal("error in generateStatsData():" +
          " " + e.getMessage());
      callback.onError(e);
    }
  }
  
  public final void updateSpeakingState(String peerId) {
    if (isNotSignallingOnly(peerId)) {
      VideoSdk.setAudioMode(3);
    } else {
      VideoSdk.setAudioMode(0);
    }
  }
  
  public JsonObject getAudioRemoteStats2() {
    TelemetryHub.logInternal("getAudioRemoteStats()");
    
    if (audioProducer == null) return null;
    if (audioProducer.o()) return null;
    JsonObject consumerStats = null;
    try {
      // Only the first entry stored under sessionId is returned. The result is null when there is
      // no producer, when o() is true, or when there are no stats.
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
  
  public JsonObject getConsumerRemoteStats2(String consumerId) {
    try {
      TelemetryHub.logInternal("getConsumerRemoteStats()");
      
      JsonObject consumerStats = null;
      
      ConsumerStore.ConsumerEntry consumer =
          ((ConsumerStore)
              SessionRegistry.session.getConsumerState().getValue()).get(consumerId);
      // Returns null for an unknown consumer id, when no stats are stored, and on any error.
      if (consumer == null) return null;
      
      if (remoteStats.has(consumerId)) {
        try {
          // An empty array gives null. Only the first entry is returned, with layer fields added
          // for video consumers.
          if (remoteStats.getJSONArray(consumerId).length() > 0) {
            consumerStats =
                remoteStats.getJSONArray(consumerId).getJSONObject(0);
            if (consumer.getConsumer().q().equals("video")) {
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
  
  public final void populateJoinPayload(String publicKey, JsonObject selectedPayload,
                                   JsonObject request) {
    JsonUtils.putSafely(request, "displayName", displayName);
    JsonUtils.putSafely(request, "device",
        settings.getDeviceSettings().getDeviceName());
    // The publicKey argument is parsed and sent as rtpCapabilities.
    JsonUtils.putSafely(request, "rtpCapabilities",
        JsonUtils.parseSafely(publicKey));
    JsonUtils.putSafely(request, "deviceInfo", selectedPayload);
    JsonUtils.putSafely(request, "sctpCapabilities", "");
    
    // When metaData is set, enableAgentEvents is written into that same object, and it stays on
    // the field.
    JsonObject meta = metaData;
    if (meta == null) meta = new JsonObject();
    JsonUtils.putSafely(meta, "enableAgentEvents", true);
    
    JsonUtils.putSafely(request, "metaData", meta);
    JsonUtils.putSafely(request, "mode", mode);
  }
  
  public final int getCpuUsage() {
    try {
      int cores = Runtime.getRuntime().availableProcessors();
      int pid = android.os.Process.myPid();
      Process process =
          Runtime.getRuntime().exec("top -n 1 -o PID,%CPU");
      
      BufferedReader reader =
          new BufferedReader(new InputStreamReader(process.getInputStream()));
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.contains(String.valueOf(pid))) {
          // Last column of the matching line is this process's %CPU
          String[] tokens = line.split(" ");
          String cpuUtil = tokens[tokens.length - 1];
          float cpu = Float.parseFloat(cpuUtil);
          // The cast applies before the division, for example 37.5% on 4 cores gives 37 / 4 = 9.
          // If no line matches or the command fails, the result is 0.
          return (int) cpu / cores;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }
  
  public final void updateMicTrack() {
    if (tracks.containsKey("mic") && tracks.get(
        "mic") != null) {
      enableMic3(tracks.get("mic"), joinSpan);
    }else{
      // With no mic wrapper, enableMic3 gets null and the join span.
      enableMic3(null, joinSpan);
    }
  }
  
  public final void updateVideoTrack() {
    if (tracks.containsKey("video") && tracks.get(
        "video") != null) {
      enableCamera(tracks.get("video"), joinSpan);
    }else{
      // With no video wrapper, enableCamera gets null and the join span.
      enableCamera(null, joinSpan);
    }
  }
  
  public final float getMemoryUsageMb() {
    Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
    Debug.getMemoryInfo(memoryInfo);
    // Total PSS is given in kilobytes, so 153600 KB gives 150.0 MB.
    return memoryInfo.getTotalPss() / 1024.0f;
  }
  
  public final void onMeetingJoined() {
    TelemetryHub.endSpanWithMessage(joinSpan, true,
        "Meeting joined successfully");
    // Both aliases of the join span are cleared, so no later code ends it a second time.
    joinSpan = null;
    modeSpan = null;
  }

  public JsonArray getVideoRemoteStats2() {
    TelemetryHub.logInternal("getVideoRemoteStats()");

    if (videoProducer == null) return null;
    JsonArray vidConsumerStats = null;
    try {
      // Unlike the audio and consumer getters, this returns the whole stored array.
      if (remoteStats.has(videoProducer.m())) {
        vidConsumerStats =
            remoteStats.getJSONArray(videoProducer.m());
      }
    } catch (JSONException e) {
      TelemetryHub.logInternal("Error in getVideoRemoteStats(): "
          + e.getMessage());
      e.printStackTrace();
    }

    return vidConsumerStats;
  }
  
  public final void postMeetingJoined() {
    // Posted so that the join span is closed on the main handler.
    mainHandler.post(() -> onMeetingJoined());
  }
  
  public void onNotification2(JsonObject notification) {
    // Notifications are handled on the main handler, in the order they were posted.
    mainHandler.post(
        () -> handleNotification3(notification));
  }
  
  public final void onJoinRoomFailed() {
    leave(null, LeaveReason.JOIN_ROOM_FAILED);
  }
}
