/*
 * Turns raw signaling text into actions. handleNotification2 parses the JSON, ignores any message
 * whose method is not a notification, and switches on the inner data.method. Each case updates the
 * room view model, notifies RoomListener or CharacterListener instances from SessionRegistry, and
 * emits telemetry. The consumers map links consumer ids to their peer, media consumer and metrics
 * probe, and the score, pause, resume, layer and close cases act only on ids found there. Span
 * scopes kept on the shared MeetingSession link events together: newPeer stores a participant span
 * under the peer id, and later consumerClosed and peerClosed notifications use it as their parent.
 */
package app.meeting2;

import app.meeting.SessionRegistry;
import app.character.CharacterListener;
import json.JsonArray;
import json.JsonObject;
import app.zendanex.PeerRegistry;
import app.zendanex.Peer2;
import app.stats2.MetricsProbe;
import app.telemetry.EventCategory;
import app.telemetry.LogCategory;
import app.telemetry.TelemetryHub;
import app.telemetry.SpanScope;
import app.telemetry.TelemetryTarget;
import app.transcription.TranscriptionText;
import zendanex.viewmodel.ZendanexViewModel;

import io.github.crow_misia.zendanex.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import live.videosdk.rtc.android.lib.LeaveReason;

import org.json.JSONException;

/**
 * Abstract base class for meeting notification handlers.
 * Dispatches signaling notifications to the room, the listeners and telemetry.
 */
public abstract class NotificationHandler {
    /**
     * Room state changes in the switch go through this view model, such as stats, consumer pause
     * and resume markers, peer add and remove, and info lines.
     */
    public final ZendanexViewModel room;
    /**
     * Maps consumer id to ConsumerEntry. Because it is a ConcurrentHashMap, lookups here and
     * changes from other threads need no extra locking, and it rejects null keys and values.
     * Within this class entries are only read and removed, never added, so an id that was never
     * registered makes the consumer cases stop early.
     */
    public final Map<String, ConsumerEntry> consumers;

    /**
     * The consumer map starts empty, and the room reference is fixed for the handler's lifetime.
     */
    public NotificationHandler(ZendanexViewModel room) {
        this.room = room;
        this.consumers = new ConcurrentHashMap<>();
    }

    /**
     * Parses a signaling message and handles it if it is a notification.
     * @param message raw signaling message
     * @throws JSONException if a required field is missing
     */
    public void handleNotification2(String message) throws JSONException {
        // Parsing comes before any check, so malformed text fails here before any state changes.
        JsonObject jsonObject = new JsonObject(message);

        // Only messages whose top-level method is notification are handled. Any other method
        // returns with no effect and nothing logged. The actual event kind sits one level down, in
        // data.method.
        if ("notification".equals(jsonObject.getString("method"))) {
            JsonObject data = jsonObject.getJSONObject("data");
            String notificationType = data.getString("method");

            // Each case reads its fields from data. Locals declared in one case, such as
            // telemetryData, traceData, kind, reqPeerId, meetingId, reason, characterId and
            // displayName, share the whole switch scope and are reassigned by later cases, so
            // moving or deleting the declaring case stops later cases from compiling. A required
            // read that throws outside a try block is not caught here and leaves the method, as
            // the throws clause allows.
            switch (notificationType) {
                case "producerScore":
                    String producerId = data.getString("producerId");
                    JsonArray score = data.getJSONArray("score");

                    // Producer scores are applied straight to the room, with no map lookup and no
                    // telemetry.
                    room.applyProducerStats(producerId, score);

                    break;
                case "consumerScore":
                    String consumerId = data.getString("consumerId");
                    JsonArray consumerScore = data.optJSONArray("score");

                    // Scores for consumers this handler does not know are dropped before the room
                    // or telemetry sees them.
                    ConsumerEntry consumerEntry = consumers.get(consumerId);
                    if (consumerEntry == null)
                        break;

                    room.applyConsumerStats(consumerId, consumerScore);

                    // Every exception in this block is swallowed, including one from building the
                    // trace map, so a telemetry problem cannot undo or interrupt the score update
                    // already applied above.
                    try {

                        MeetingSession peerSession = SessionRegistry.meetingSession;
                        SpanScope peerSpan = null;
                        if (peerSession != null) {
                            // consumerEvents holds span scopes keyed by consumer id. If there is
                            // no session, the span stays null.
                            peerSpan = peerSession.consumerEvents.get(consumerId);
                        }

                        Map<String, String> traceMap = new HashMap<>();
                        traceMap.put("consumerId", consumerId);
                        traceMap.put("score", consumerScore.toString());
                        // The quality score event is sent only when there is a consumer span to
                        // attach it to. Otherwise the score reaches the room but not telemetry.
                        if (peerSpan != null) {
                            TelemetryHub.emitForComponent("Remote Quality Score", traceMap, peerSpan,
                                    EventCategory.MEDIA, LogCategory.REALTIME);
                        }
                    } catch (Exception e) {
                        // Score telemetry is best effort
                    }
                    break;
                // Data consumer closures are accepted but do nothing. Having the case keeps them
                // out of the unknown-method warning at the end of the switch.
                case "dataConsumerClosed":
                    // Nothing to do
                    break;
                case "consumerClosed":
                    String csId = data.getString("consumerId");
                    // Removing first means a repeated consumerClosed for the same id finds nothing
                    // and stops here. The probe, the consumer and the listeners are therefore each
                    // handled once per id.
                    ConsumerEntry entry = consumers.remove(csId);
                    if (entry == null)
                        break;

                    // Stop the probe task
                    if (entry.span != null) {
                        entry.span.stop();
                        // Besides being stopped, the probe is unregistered from the shared
                        // reporter so the reporter no longer holds it.
                        SessionRegistry.getReporter().removeProbe(entry.span);
                    }

                    // The consumer is closed before the room is told which peer and consumer id to
                    // drop. That id comes from the consumer object, not from the notification
                    // field.
                    entry.consumer.close();
                    consumers.remove(csId);
                    room.updateConsumerAndTransport(entry.peerId, entry.consumer.getId());
                    // The parent span is found in two hops: consumer id to peer id through
                    // consumerPeerIds, then peer id to the participant span that newPeer stored in
                    // consumers2. Either hop may miss, and then the parent stays null.
                    String consumerClosedPeerId = null;
                    SpanScope parentContext = null;
                    try {
                        MeetingSession peerSession = SessionRegistry.meetingSession;
                        if (peerSession != null && peerSession.consumerPeerIds != null) {
                            consumerClosedPeerId = peerSession.consumerPeerIds.get(entry.consumer.getId());
                            if (consumerClosedPeerId != null && SessionRegistry.meetingSession.consumers2 != null) {
                                parentContext = SessionRegistry.meetingSession.consumers2.get(consumerClosedPeerId);
                            }
                        }
                    } catch (Exception e) {
                        // A lookup failure is logged, and the close continues with no parent span.
                        TelemetryHub.logErrorComponent("Error getting peer span scope for consumerClosed: " + e.getMessage(),
                                EventCategory.MEDIA);
                        parentContext = null;
                    }
                    // Listeners are notified even when no parent span was found, so they must
                    // accept a null context.
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onConsumerRemoved(entry.peerId, entry.consumer.getId(), parentContext);

                    try {
                        Map<String, String> traceMap = new HashMap<>();
                        // peerId goes into the trace map only when the two-hop lookup found one.
                        // consumerId and kind are always present.
                        if (consumerClosedPeerId != null) {
                            traceMap.put("peerId", consumerClosedPeerId);
                        }
                        traceMap.put("consumerId", entry.consumer.getId());
                        traceMap.put("kind", entry.consumer.getKind());

                        // A debug child span is created under the participant span and ended at
                        // once with a success result. Its name includes the consumer kind.
                        SpanScope sortScope = TelemetryHub.startDebugChildSpan(
                                "Closing Participant's " + entry.consumer.getKind() + " Stream", traceMap, parentContext,
                                EventCategory.MEDIA);
                        TelemetryHub.endSpanWithResult(sortScope, true, "Stream closed");
                    } catch (Exception e) {
                        TelemetryHub.logErrorComponent("VideoSDKTelemetry::onNotification() consumerClosed : " + e.getMessage(),
                                EventCategory.MEDIA);
                    }
                    break;
                case "consumerPaused":
                    String cpId = data.getString("consumerId");
                    // As with scores, pause notifications for unknown consumer ids are ignored.
                    ConsumerEntry pausedEntry = consumers.get(cpId);
                    if (pausedEntry == null)
                        break;
                    // The media consumer is paused first, then the room records the change against
                    // the consumer id with the remote marker.
                    pausedEntry.consumer.pause();
                    room.applyConsumerMeta(pausedEntry.consumer.getId(), "remote");
                    // Telemetry errors here are logged and not rethrown, so the pause stays
                    // applied.
                    try {

                        MeetingSession peerSession = SessionRegistry.meetingSession;
                        SpanScope peerSpan = null;
                        if (peerSession != null) {
                            peerSpan = peerSession.consumerEvents.get(cpId);

                        }

                        Map<String, String> traceMap = new HashMap<>();
                        traceMap.put("consumerId", cpId);
                        traceMap.put("kind", pausedEntry.consumer.getKind());
                        // The peer id is looked up directly from the consumer id here, because
                        // consumerPeerIds is keyed by consumer id.
                        if (SessionRegistry.meetingSession != null && SessionRegistry.meetingSession.consumerPeerIds != null) {
                            String consumerPausedPeerId = SessionRegistry.meetingSession.consumerPeerIds.get(cpId);
                            if (consumerPausedPeerId != null) {
                                traceMap.put("peerId", consumerPausedPeerId);
                            }
                        }
                        // Unlike the score case, this event is emitted even when no consumer span
                        // was found, with a null parent.
                        TelemetryHub.emitForComponent("Stream: Paused", traceMap, peerSpan,
                                EventCategory.MEDIA, LogCategory.DEBUG);
                    } catch (Exception exc) {
                        TelemetryHub.logErrorComponent("VideoSDKTelemetry::onNotification() consumerPaused : " + exc.getMessage(),
                                EventCategory.MEDIA);
                    }

                    break;

                case "consumerResumed":
                    String crId = data.getString("consumerId");
                    // Mirrors consumerPaused. It resumes the consumer, tells the room through
                    // applyConsumerOwner with the remote marker, then emits a debug event whose
                    // failures are only logged.
                    ConsumerEntry resumedEntry = consumers.get(crId);
                    if (resumedEntry == null)
                        break;
                    resumedEntry.consumer.resume();
                    room.applyConsumerOwner(resumedEntry.consumer.getId(), "remote");

                    try {

                        MeetingSession peerSession = SessionRegistry.meetingSession;
                        SpanScope peerSpan = null;
                        if (peerSession != null) {
                            peerSpan = peerSession.consumerEvents.get(crId);
                        }

                        Map<String, String> traceMap = new HashMap<>();
                        traceMap.put("consumerId", crId);
                        traceMap.put("kind", resumedEntry.consumer.getKind());
                        if (SessionRegistry.meetingSession != null && SessionRegistry.meetingSession.consumerPeerIds != null) {
                            String resumedPeerId = SessionRegistry.meetingSession.consumerPeerIds.get(crId);
                            if (resumedPeerId != null) {
                                traceMap.put("peerId", resumedPeerId);
                            }
                        }
                        // As with pause, the resumed event is sent even without a consumer span.
                        TelemetryHub.emitForComponent("Stream: Resumed", traceMap, peerSpan,
                                EventCategory.MEDIA, LogCategory.DEBUG);
                    } catch (Exception exc) {
                        TelemetryHub.logErrorComponent(
                                "VideoSDKTelemetry::onNotification() consumerResumed : " + exc.getMessage(),
                                EventCategory.MEDIA);
                    }
                    break;
                case "activeSpeaker":
                    String peerId2 = data.getString("peerId");
                    // The speaker id goes to the room first, then to each listener through
                    // onStreamEnabled. No telemetry event is emitted for it.
                    room.applyPeerId(peerId2);

                    Map<String, String> speakerSpanData = new HashMap<>();
                    speakerSpanData.put("peerId", peerId2);
                    speakerSpanData.put("sendToTelemetry", "false");
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onStreamEnabled(peerId2);
                    break;
                case "livestreamStateChanged":
                    // Listeners get the raw status string, and the same string forms the telemetry
                    // event name.
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onChatCleared(data.getString("status"));

                    TelemetryHub.emitForComponent("LiveStream State: " + data.getString("status"), null, null,
                            EventCategory.MEETING, LogCategory.TELEMETRY);
                    break;

                case "hlsPlayableStateChanged":
                    // Only a true isPlayable is acted on. A false value ends the case with no
                    // listener call and no telemetry.
                    boolean isPlayable = data.getBoolean("isPlayable");

                    if (isPlayable) {
                        // Listeners get a new object rather than the raw data. Its status is fixed
                        // to HLS_PLAYABLE, and only the flag and three URL fields are copied. A
                        // URL field that fails to read leaves the method before telemetry or
                        // listeners run.
                        JsonObject sendData = new JsonObject();

                        JsonUtils.putSafely(sendData, "status", "HLS_PLAYABLE");
                        JsonUtils.putSafely(sendData, "isPlayable",
                                data.getBoolean("isPlayable"));
                        JsonUtils.putSafely(sendData, "downstreamUrl",
                                data.getString("downstreamUrl"));
                        JsonUtils.putSafely(sendData, "livestreamUrl",
                                data.getString("livestreamUrl"));
                        JsonUtils.putSafely(sendData, "playbackHlsUrl",
                                data.getString("playbackHlsUrl"));

                        Map<String, String> telemetryData = new HashMap<>();
                        // Telemetry keeps the full raw payload, not the reduced object sent to
                        // listeners.
                        telemetryData.put("eventPayload", data.toString());
                        TelemetryHub.emitForComponent(
                                "HLS State: HLS_PLAYABLE", telemetryData, null,
                                EventCategory.MEETING, LogCategory.TELEMETRY);

                        for (RoomListener l : SessionRegistry.getListeners())
                            l.onSpeakerChanged(sendData);
                    }
                    break;
                case "hlsStateChanged":
                    // Unlike the playable case, every status is forwarded and listeners get the
                    // raw data object. get, not getString, supplies the status for the event name.
                    Map<String, String> telemetryData = new HashMap<>();
                    telemetryData.put("eventPayload", data.toString());
                    TelemetryHub.emitForComponent("HLS State: " + data.get("status"), telemetryData,
                            null, EventCategory.MEETING, LogCategory.TELEMETRY);
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onSpeakerChanged(data);
                    break;
                case "hlsStarted":
                    // hlsStarted and hlsStopped carry no fields, and listeners are called with no
                    // arguments.
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onScreenShareStopped();
                    break;

                case "hlsStopped":
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onSessionEnded();
                    break;

                case "transcriptionStateChanged":
                    // Listeners are notified before telemetry. The event name upper-cases the
                    // status and turns hyphens into underscores, so ab-cd becomes AB_CD.
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onPeerStateChanged(data);
                    telemetryData = new HashMap<>();
                    telemetryData.put("eventPayload", data.toString());
                    TelemetryHub.emitForComponent(
                            "Transcription State: " + data.getString("status").toUpperCase().replace("-", "_"),
                            telemetryData, null, EventCategory.MEETING, LogCategory.TELEMETRY);
                    break;

                case "transcriptionText":
                    // The whole parse is inside the try. A missing or malformed field is logged,
                    // no listener is called, and the method does not throw.
                    try {
                        String participantId = data.getString("participantId");
                        String participantName = data.getString("participantName");
                        String text = data.getString("text");
                        // The timestamp is read as an int and passed unchanged into
                        // TranscriptionText.
                        int timestamp = data.getInt("timestamp");
                        String type = data.getString("type");

                        TranscriptionText transcriptionText = new TranscriptionText(
                                participantId,
                                participantName,
                                text,
                                timestamp,
                                type);

                        for (RoomListener l : SessionRegistry.getListeners())
                            l.onNetworkQualityChanged(transcriptionText);
                    } catch (Exception e) {
                        TelemetryHub.logErrorComponent("Error parsing transcription text data: " + e.getMessage(),
                                EventCategory.MEETING);
                    }
                    break;
                case "consumerResumedSubManager":
                    // kind and reason are both required and passed to listeners unchanged.
                    String kind = data.getString("kind");
                    String local = data.getString("reason");
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onMuteChanged(kind, local);
                    break;
                case "consumerPausedSubManager":
                    // This reuses the kind variable declared in the previous case.
                    kind = data.getString("kind");
                    String localOrLocal = data.getString("reason");
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onDataReceived(kind, localOrLocal);
                    break;
                case "entryRequested":
                    String reqPeerId = data.getString("id");
                    // name is optional, and both the listener call and the telemetry map get
                    // whatever optString returns for it.
                    String name = data.optString("name");
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onWarning(reqPeerId, name);

                    MeetingSession requestSession = SessionRegistry.meetingSession;
                    // When the session has a modeSpan, it is the parent of the entry telemetry.
                    // Listeners are called before that event is emitted.
                    SpanScope sessionModeSpan = requestSession != null ? requestSession.modeSpan : null;
                    Map<String, String> traceData = new HashMap<>();
                    traceData.put("peerId", reqPeerId);
                    traceData.put("name", name);
                    TelemetryHub.emitForComponent(
                            "Emitting ENTRY_REQUESTED Event", traceData, sessionModeSpan,
                            EventCategory.MEETING, LogCategory.TELEMETRY);

                    break;
                case "entryResponded":
                    reqPeerId = data.getString("id");
                    // decision is optional here, unlike the required id.
                    String decision = data.optString("decision");
                    // The session handles the response before listeners run. Its failures are
                    // logged and do not stop listener notification.
                    try {
                        MeetingSession peerSession = SessionRegistry.meetingSession;
                        if (peerSession != null) {
                            peerSession.onNotification2(data);
                        }


                    } catch (Exception e) {
                        TelemetryHub.logErrorComponent("handleEntryResponse error: " + e.getMessage(),
                                EventCategory.MEETING);
                    }
                    // The session and its modeSpan are read again after the session has handled
                    // the response. Listeners receive that span, or null when there is no session.
                    MeetingSession responseSession = SessionRegistry.meetingSession;
                    SpanScope responseSpan = responseSession != null ? responseSession.modeSpan : null;
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onStreamPaused(reqPeerId, decision, responseSpan);
                    break;
                case "pubsubMessage":
                    traceData = new HashMap<>();
                    traceData.put("topic", data.optString("topic"));
                    traceData.put("senderId", data.optString("senderId"));
                    // The message is logged internally with its sender and topic. Each listener
                    // then gets a PubSubMessage built from the whole data object.
                    TelemetryHub.logInternal("PubSub Message Received { senderId: " + data.optString("senderId") + ", topic: "
                            + data.optString("topic") + " }");
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onMessageReceived(PubSubMessage.fromJson(data));
                    break;
                case "realtimeStoreValueChanged":
                    try {
                        String key = data.getString("key");
                        // value is optional and defaults to null, so listeners can receive a null
                        // value. key and updatedBy are required, and a failure to read them is
                        // logged, not thrown.
                        String value = data.optString("value", null);
                        String updatedBy = data.getString("updatedBy");

                        for (RoomListener l : SessionRegistry.getListeners())
                            l.onPubSubEvent(key, value, updatedBy);
                    } catch (JSONException e) {
                        TelemetryHub.logErrorComponent(
                                "VideoSDKTelemetry::onNotification() realtimeStoreValueChanged : "
                                        + e.getMessage(),
                                EventCategory.MEETING);
                    }
                    break;
                case "addCharacter":
                    String characterId = data.getString("characterId");
                    String displayName = data.optString("displayName");
                    // The character is added to the room with the full data object and announced
                    // through postInfo before listeners learn of it, the same order newPeer uses.
                    room.setTransportListener(characterId, data);
                    room.postInfo(displayName + " has joined the room");
                    TelemetryHub.emitForComponent("Adding Character " + displayName + " in the meeting", null, null,
                            EventCategory.MEETING, LogCategory.DEBUG);

                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onPeerUpdated(characterId, data);
                    break;
                case "removeCharacter":
                    // removeCharacter reads the id from the id field, whereas addCharacter reads
                    // characterId.
                    characterId = data.getString("id");
                    // The room drops the character first. A debug event and the listener calls
                    // follow.
                    room.removePeer(characterId);
                    TelemetryHub.emitForComponent("Removing Character " + characterId + " from the meeting", null, null,
                            EventCategory.MEETING, LogCategory.DEBUG);
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onPeerRemoved(characterId);
                    break;
                case "characterStateChanged":
                    // Character events go to CharacterListener observers, which form a separate
                    // list from the room listeners.
                    for (CharacterListener observer : SessionRegistry.getObservers())
                        observer.onStateChanged(data.getString("status"));
                    TelemetryHub.emitForComponent("Character State: " + data.getString("status"), null, null,
                            EventCategory.MEETING, LogCategory.DEBUG);
                    break;
                case "characterMessage":
                    // Character and user message payloads pass through unchanged, with no
                    // telemetry.
                    for (CharacterListener observer : SessionRegistry.getObservers())
                        observer.onMetaData(data);
                    break;
                case "userMessage":
                    for (CharacterListener observer : SessionRegistry.getObservers())
                        observer.onStats(data);
                    break;
                case "agentStateChanged":
                    // Both fields are optional, and whatever optString returns is logged and
                    // passed to listeners.
                    String agentState = data.optString("state");
                    String stPeerId = data.optString("peerId");
                    Map<String, String> agentDataMap = new HashMap<>();
                    agentDataMap.put("peerId", stPeerId);
                    agentDataMap.put("state", agentState);
                    TelemetryHub.emitForComponent("Agent state changed: " + agentState, agentDataMap, null, EventCategory.AGENT,
                            LogCategory.REALTIME);
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onSpeakingChanged(stPeerId, agentState);
                    break;
                case "agentTranscript":
                    String transcriptPeerId = data.optString("peerId");
                    Map<String, String> transcriptData = new HashMap<>();
                    transcriptData.put("peerId", transcriptPeerId);
                    // For telemetry, text defaults to an empty string. Listeners get the whole
                    // data object.
                    transcriptData.put("text", data.optString("text", ""));
                    TelemetryHub.emitForComponent("Agent transcript received", transcriptData, null, EventCategory.AGENT,
                            LogCategory.REALTIME);
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onMetaUpdated(transcriptPeerId, data);
                    break;
                case "peerDisplayNameChanged":
                    String peerId = data.getString("peerId");
                    displayName = data.optString("displayName");
                    String oldDisplayName = data.optString("oldDisplayName");
                    // Only the room and an info line change here, with no listener or telemetry
                    // call.
                    room.applyTransportPair(peerId, displayName);
                    // The info line uses both names, so old name A and new name B give "A is now
                    // B".
                    room.postInfo(oldDisplayName + " is now " + displayName);

                    break;
                case "peerModeChanged":
                    // Missing fields fall back to UNKNOWN for the mode in the event name and to an
                    // empty peer id in the trace map. Listeners get the raw data.
                    String mode = data.optString("mode", "UNKNOWN");
                    String pId = data.optString("peerId", "");
                    traceData = new HashMap<>();
                    traceData.put("peerId", pId);
                    TelemetryHub.emitForComponent("Participant Mode Changed to " + mode, traceData, null,
                            EventCategory.MEETING, LogCategory.TELEMETRY);
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onPeerModeChanged(data);
                    break;
                case "recordingStateChanged":
                    // Follows the transcriptionStateChanged pattern: listeners get the raw status,
                    // and telemetry gets it upper-cased with hyphens turned into underscores.
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onMeetingStarted(data.getString("status"));

                    telemetryData = new HashMap<>();
                    telemetryData.put("eventPayload", data.toString());
                    TelemetryHub.emitForComponent("Recording State: " + data.getString("status").toUpperCase().replace("-", "_"),
                            telemetryData, null, EventCategory.MEETING, LogCategory.TELEMETRY);
                    break;
                case "recordingStarted":
                    // The recording, relay and whiteboard start and stop cases only forward fields
                    // to listeners, with no room change and no telemetry.
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onMeetingEnded();
                    break;
                case "recordingStopped":
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onReconnecting();
                    break;
                case "mediaRelayRequestReceived":
                    // All three fields are required. Listeners receive them in the order peer id,
                    // meeting id, display name, which is not the order they are read.
                    String meetingId = data.getString("meetingId");
                    String relayPeerId = data.getString("peerId");
                    String relayDisplayName = data.getString("displayName");
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onLogEvent(relayPeerId, meetingId, relayDisplayName);
                    break;
                case "mediaRelayRequestResponse":
                    String decidedById = data.getString("decidedBy");
                    String resdecision = data.getString("decision");
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onRequestReceived(decidedById, resdecision);
                    break;
                case "mediaRelayError":
                    meetingId = data.getString("meetingId");
                    // reason is declared here and reused by mediaRelayStopped.
                    String reason = data.getString("reason");
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onRoomStateChanged(meetingId, reason);
                    break;
                case "mediaRelayStarted":
                    meetingId = data.getString("meetingId");

                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onResponse(meetingId);
                    break;
                case "mediaRelayStopped":
                    meetingId = data.getString("meetingId");
                    reason = data.getString("reason");

                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onPeerAdded(meetingId, reason);
                    break;
                case "whiteboardStarted":
                    String url = data.getString("url");
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onTrackUnsubscribed(url);
                    break;
                case "error":
                    // Listeners receive the raw error data before the message is worked out for
                    // logging.
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onHandRaised(data);

                    String errorMessage;
                    // The message comes from a nested data.message when a nested object exists,
                    // and otherwise from the whole payload. For a payload whose data object holds
                    // message m, the logged text is "Error Event: m".
                    JsonObject nestedData = data.optJSONObject("data");
                    if (nestedData != null) {
                        errorMessage = nestedData.optString("message");
                    } else {
                        errorMessage = data.toString();
                    }

                    traceData = new HashMap<>();
                    traceData.put("error", errorMessage);
                    // The error is both logged and emitted as an ERROR event, with true passed
                    // through as the last argument of emitComponentEvent.
                    TelemetryHub.logErrorComponent("Error Event: " + errorMessage, EventCategory.MEETING);
                    TelemetryHub.emitComponentEvent("Emitting ERROR Event", traceData, null,
                            EventCategory.MEETING, LogCategory.ERROR, true);
                    break;
                case "consumerLayersChanged":
                    String consumerId2 = data.getString("consumerId");
                    // The layers are optional ints read with optInt.
                    int spatialLayer = data.optInt("spatialLayer");
                    int temporalLayer = data.optInt("temporalLayer");

                    // Layer changes for unknown consumer ids are dropped before the room update.
                    ConsumerEntry consumerEntry3 = consumers.get(consumerId2);
                    if (consumerEntry3 == null)
                        break;

                    room.applyConsumerSize(consumerId2, spatialLayer, temporalLayer);

                    try {

                        MeetingSession peerSession = SessionRegistry.meetingSession;
                        SpanScope peerSpan = null;
                        if (peerSession != null) {
                            peerSpan = peerSession.consumerEvents.get(consumerId2);
                        }

                        Map<String, String> traceMap = new HashMap<>();
                        traceMap.put("consumerId", consumerId2);
                        traceMap.put("spatialLayer", String.valueOf(spatialLayer));
                        traceMap.put("temporalLayer", String.valueOf(temporalLayer));
                        // The event name carries the peer id from the entry, while the trace map
                        // carries the consumer id and both layers.
                        TelemetryHub.emitForComponent("Consumer layers changed for peerId: " + consumerEntry3.peerId,
                                traceMap, peerSpan, EventCategory.MEETING, LogCategory.REALTIME);
                    } catch (Exception e) {
                        TelemetryHub.logErrorComponent(
                                "VideoSDKLogs::onNotification() consumerLayersChanged : " + e.getMessage(),
                                EventCategory.MEDIA);
                    }
                    break;
                case "peerClosed":
                    // The code starts as UNKNOWN's code and stays there when the reason object is
                    // missing or has no code. For example, data without reason logs the missing
                    // field, and fromCode maps the UNKNOWN code back.
                    int leaveReasonCode = LeaveReason.UNKNOWN.getCode();
                    JsonObject reasonObj = data.optJSONObject("reason");
                    if (reasonObj != null) {
                        leaveReasonCode = reasonObj.optInt("code", LeaveReason.UNKNOWN.getCode());
                    } else {
                        TelemetryHub.logErrorComponent(
                                "JSON response 'data' object missing 'reason' field.", EventCategory.MEETING);
                    }

                    LeaveReason leaveReason = LeaveReason.fromCode(leaveReasonCode);
                    // peerId is read after the reason, so a missing reason is logged before a
                    // missing peerId could leave the method.
                    reqPeerId = data.getString("peerId");
                    // Get peer's span scope for telemetry
                    SpanScope peerScope = null;
                    // The participant span that newPeer stored under this peer id becomes the
                    // scope later passed to listeners.
                    try {
                        if (SessionRegistry.meetingSession != null
                                && SessionRegistry.meetingSession.consumers2 != null) {
                            peerScope = SessionRegistry.meetingSession.consumers2.get(reqPeerId);
                        }
                    } catch (Exception e) {
                        TelemetryHub.logErrorComponent("Error getting peer span scope: " + e.getMessage(),
                                EventCategory.PARTICIPANT);
                        peerScope = null;
                    }

                    // Get peer's displayName BEFORE removing from room
                    String displayNameStr = "Unknown";
                    try {
                        // The name stays Unknown if the live data value is null, the peer is
                        // absent, or the lookup throws. The cast expects the live data to hold a
                        // PeerRegistry.
                        if (room.getTransportLiveData()
                                .getValue() != null) {
                            Peer2 peer = ((PeerRegistry) room.getTransportLiveData()
                                    .getValue()).getPeer(reqPeerId);
                            if (peer != null) {
                                displayNameStr = peer.getDisplayName();
                            }
                        }
                    } catch (Exception e) {
                        TelemetryHub.logErrorComponent("Error getting peer displayName: " + e.getMessage(),
                                EventCategory.PARTICIPANT);
                    }

                    // Remove the peer from the room
                    room.removePeer(reqPeerId);

                    // Telemetry event for Peer terminated
                    try {
                        // The left event is sent only when a session exists, with the consumers2
                        // span as its parent. Its errors go to the plain error log.
                        if (SessionRegistry.meetingSession != null) {
                            SpanScope peerJoinedSpan = null;
                            if (SessionRegistry.meetingSession.consumers2 != null) {
                                peerJoinedSpan = SessionRegistry.meetingSession.consumers2.get(reqPeerId);
                            }
                            Map<String, String> leftData = new HashMap<>();
                            // Both the numeric code and the enum name are recorded, together with
                            // the peer id and the display name resolved earlier.
                            leftData.put("leaveReasonCode", String.valueOf(leaveReasonCode));
                            leftData.put("leaveReason", leaveReason.name());
                            leftData.put("peerId", reqPeerId);
                            leftData.put("displayName", displayNameStr);
                            TelemetryHub.emitForComponent(
                                    "Emitting PARTICIPANT_LEFT Event",
                                    leftData, peerJoinedSpan,
                                    EventCategory.PARTICIPANT, LogCategory.TELEMETRY);
                        }
                    } catch (Exception telErr) {
                        TelemetryHub.logError("VideoSDKTelemetry peerClosed cleanup error: " + telErr.getMessage());
                    }

                    // Listeners come last, after the peer is removed from the room, and get the
                    // participant span and the resolved LeaveReason.
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onConsumerClosed(reqPeerId, peerScope, leaveReason);
                    break;
                case "newPeer":
                    String peerId3 = data.getString("id");
                    String displayName3 = data.optString("displayName");

                    // Create peer span and telemetry
                    SpanScope peerMessageScope = null;
                    // The join span is created first so it can be stored under the peer id in
                    // consumers2, where consumerClosed and peerClosed later find it, and so it can
                    // be passed to listeners. Without a session it stays null.
                    try {
                        if (SessionRegistry.meetingSession != null) {
                            Map<String, String> peerData = new HashMap<>();
                            peerData.put("peerId", peerId3);
                            peerData.put("displayName", displayName3);
                            peerMessageScope = TelemetryHub.startCategorySpan(
                                    "Participant '" + displayName3 + "' joined the room",
                                    peerData, null, EventCategory.PARTICIPANT, LogCategory.TELEMETRY);
                            // If this put throws, the failure is caught and logged, but
                            // peerMessageScope keeps the span already started.
                            SessionRegistry.meetingSession.consumers2.put(peerId3, peerMessageScope);
                            TelemetryHub.emitForComponent(
                                    "Emitting PARTICIPANT_JOINED Event", null, peerMessageScope,
                                    EventCategory.PARTICIPANT, LogCategory.TELEMETRY);
                        }
                    } catch (Exception e) {
                        TelemetryHub.logErrorComponent("VideoSDKTelemetry newPeer span creation error: " + e.getMessage(),
                                EventCategory.PARTICIPANT);
                    }

                    // Add the peer to the room
                    room.setTransportListener(peerId3, data);
                    // The room add and the info line happen whether or not the telemetry step
                    // worked.
                    room.postInfo(displayName3 + " has joined the room");

                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onPeerMessage(peerId3, data, peerMessageScope);

                    // End span
                    if (peerMessageScope != null) {
                        // The span ends only after every listener has returned, so their work
                        // falls inside it. When there is no span, nothing is ended.
                        TelemetryHub.endSpanWithResult(peerMessageScope, true, "Participant setup complete");
                    }
                    break;
                case "livestreamStarted":
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onSessionStarted();
                    break;
                case "livestreamStopped":
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onSocketClosed();
                    break;
                case "whiteboardStopped":
                    for (RoomListener l : SessionRegistry.getListeners())
                        l.onRecordingStarted();
                    break;
                case "restartIce":
                    String transportId = data.getString("transportId");
                    // iceParameters is read as a string and passed unchanged to the session.
                    String ice = data.getString("iceParameters");

                    Map<String, String> iceData = new HashMap<>();
                    iceData.put("iceParameters", ice);
                    // This span has no parent. It goes to restartIce along with the parameters and
                    // transport id.
                    SpanScope iceSortSpan = TelemetryHub.startDebugChildSpan(
                            "WebSocket Noti: restartIce for transportId : " + transportId, iceData, null,
                            EventCategory.TRANSPORT);
                    // The same restart is also reported through the backend telemetry target.
                    TelemetryHub.routeTo(TelemetryTarget.TO_BACKEND).telemetry(
                            "Restarted ICE Parameters for TransportId: " + transportId, EventCategory.TRANSPORT);
                    try {
                        // Any exception here, including one from a null meetingSession, is logged
                        // and ends the span with a failure result. On success this case does not
                        // end the span.
                        SessionRegistry.meetingSession.restartIce(ice, transportId, iceSortSpan);

                    } catch (Exception e) {
                        TelemetryHub.logErrorComponent("Error in handleNotification() :: restartIce: " + e.getMessage(),
                                EventCategory.TRANSPORT);
                        TelemetryHub.endSpanWithResult(iceSortSpan, false,
                                "Error in restartICE(): " + e.getMessage());
                    }
                    break;
                case "participantMediaStateChanged":
                    // Nothing to do
                    break;
                // Unrecognized types only produce a warning. A new notification kind needs its own
                // case, and one meant to be ignored needs an empty case, as dataConsumerClosed
                // has, to avoid the warning.
                default:
                    TelemetryHub.warnComponent("Unknown notification method: " + notificationType,
                            EventCategory.INTERNAL);
            }
        }
    }

    /**
     * Holds what the consumer cases need for one consumer: the owning peer id for room updates and
     * event names, the media consumer to pause, resume and close, and a metrics probe that
     * consumerClosed stops and unregisters when present.
     */
    public static class ConsumerEntry {
        public final String peerId;
        public final Consumer consumer;
        /**
         * This field is not final, so it may be null or replaced, and consumerClosed checks it for
         * null before stopping it.
         */
        public MetricsProbe span;

        /**
         * The constructor does no null checks. consumer must be non-null, because the pause,
         * resume, layer and close paths call it without checking.
         */
        public ConsumerEntry(String peerId, Consumer consumer, MetricsProbe span) {
            this.peerId = peerId;
            this.consumer = consumer;
            this.span =span;
        }
    }
}
