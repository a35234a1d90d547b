/*
 * Turns session callbacks into meeting state changes and application events. As Meeting's
 * eventListener it is registered with SessionRegistry. Most callbacks first update the shared
 * Meeting fields (participants, characters, presenterId, participant streams) on the delivering
 * thread, then post a notify method to SessionRegistry's main handler. The notify method loops
 * over meeting.listeners or over the registry's CharacterListener observers. Because state is
 * written before the post, a listener running later sees the updated maps and presenterId.
 * Selected events also emit telemetry, carrying the span context when one is given.
 */
package app.meeting;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.agent.AgentParticipant;
import app.agent.EventPayload;
import app.character.CharacterListener;
import app.character.RealtimeCharacter;
import app.events.MeetingEventAdapter;
import app.events.MicRequestListener;
import app.events.RelayRequestListener;
import app.events.WebcamRequestListener;
import json.JsonObject;
import app.zendanex.Peer2;
import app.zendanex.PeerRegistry;
import app.meeting2.ConnectionState;
import app.meeting2.MediaMode;
import app.meeting2.RoomListener;
import app.stream.StreamEvent;
import app.telemetry.EventCategory;
import app.telemetry.LogCategory;
import app.telemetry.SpanScope;
import app.telemetry.TelemetryHub;
import app.transcription.TranscriptionText;
import io.github.crow_misia.zendanex.Consumer;
import io.github.crow_misia.zendanex.Producer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import live.videosdk.rtc.android.lib.LeaveReason;

import org.json.JSONException;

public class MeetingEventForwarder extends RoomListener {

    /**
     * The Meeting whose maps and presenterId this forwarder reads and writes directly.
     */
    final Meeting meeting;

    public MeetingEventForwarder(Meeting meeting) {
        this.meeting = meeting;
    }

    /**
     * Only agent participants react. The source is upper-cased and matched against EventPayload
     * constant names. A value with no matching constant makes valueOf throw
     * IllegalArgumentException, and the state falls back to IDLE. An unknown or non-agent session
     * id changes nothing.
     */
    @Override
    public void onSpeakingChanged(@NonNull String sessionId, @NonNull String source) {
        Participant participant = meeting.participants.get(sessionId);
        if (participant instanceof AgentParticipant) {
            EventPayload newState;
            try {
                newState = EventPayload.valueOf(source.toUpperCase());
            } catch (IllegalArgumentException e) {
                newState = EventPayload.IDLE;
            }
            ((AgentParticipant) participant).setState(newState);
        }
    }

    /**
     * Resolves the sender as local, remote or null, parses the payload once, and hands it to every
     * AgentParticipant in the participants map. This runs on the callback thread rather than being
     * posted to the main handler, unlike most callbacks here.
     */
    @Override
    public void onMetaUpdated(@NonNull String sessionId, @NonNull JsonObject payload) {
        Participant peer = meeting.getLocalParticipant().getId2().equals(sessionId)
                ? meeting.getLocalParticipant()
                : meeting.participants.containsKey(sessionId)
                ? meeting.participants.get(sessionId)
                : null;
        ChatMessage2 chatMessage = ChatMessage2.fromJson(payload);
        for (Participant participant : meeting.participants.values()) {
            if (participant instanceof AgentParticipant) {
                ((AgentParticipant) participant).notifyMessage(chatMessage, peer);
            }
        }
    }

    /**
     * Telemetry is emitted at once, before the posted notification runs, and carries the given
     * span context.
     */
    @Override
    public void onEntryResponded(@NonNull String sessionId,
                                 @NonNull String message,
                                 @Nullable SpanScope spanContext) {
        TelemetryHub.emitForComponent("Emitting ENTRY_RESPONDED Event", null, spanContext, EventCategory.MEETING, LogCategory.TELEMETRY);
        SessionRegistry.getMainHandler().post(() -> notifyEntryResponded(sessionId, message));
    }

    /**
     * This callback and the similar ones through onPinStateChanged change no meeting state. They
     * only move delivery to the main handler, so adapters are always called on that thread.
     */
    @Override
    public void onEntryCancelled() {
        SessionRegistry.getMainHandler().post(this::notifyEntryCancelled);
    }

    @Override
    public void onChatCleared() {
        SessionRegistry.getMainHandler().post(() -> notifyChatCleared());
    }

    @Override
    public void onSocketError() {
        SessionRegistry.getMainHandler().post(this::notifySocketError);
    }

    @Override
    public void onAudioStateChanged(@NonNull String sessionId,
                                    @NonNull String status) {
        SessionRegistry.getMainHandler().post(() -> notifyAudioStateChanged(sessionId, status));
    }

    @Override
    public void onPinStateChanged(@NonNull JsonObject config) {
        SessionRegistry.getMainHandler().post(() -> notifyPinned(config));
    }

    /**
     * Stream changes are routed only on API level 24 (N) or newer; on older devices only the super
     * call runs. A remote session id with no participant entry is ignored. super.onCommand runs in
     * every case, after the routing.
     */
    @Override
    public void onCommand(StreamEvent event, String type, String sessionId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (meeting.getLocalParticipant().getId2().equals(sessionId)) {
                meeting.getLocalParticipant().notifyStreamChanged(event, type);
            } else {
                Participant participant = meeting.participants.get(sessionId);
                if (participant != null) {
                    participant.notifyStreamChanged(event, type);
                }
            }

        }
        super.onCommand(event, type, sessionId);
    }

    @Override
    public void onSocketClosed() {
        SessionRegistry.getMainHandler().post(this::notifySocketClosed);
    }

    @Override
    public void onPeerAdded(@NonNull String sessionId,
                            @NonNull String errorType) {
        Map<String,String> data = new HashMap<>();
        data.put("meetingId",sessionId);
        TelemetryHub.emitForComponent("Emitting MEDIA_RELAY_STOPPED Event", data, null, EventCategory.MEETING, LogCategory.TELEMETRY);
        SessionRegistry.getMainHandler().post(() -> notifyRelayStopped(sessionId, errorType));
    }

    /**
     * The reason is captured and handed unchanged to each adapter's onLeft.
     */
    @Override
    public void onDisconnect(LeaveReason reason) {
        SessionRegistry.getMainHandler().post(() -> notifyLeave(reason));
    }

    @Override
    public void onReconnect(@NonNull String attempt,
                            @NonNull String maxAttempts) {
        TelemetryHub.emitForComponent("Emitting MEDIA_RELAY_ERROR Event", null, null, EventCategory.MEETING, LogCategory.ERROR);
        SessionRegistry.getMainHandler().post(()  -> notifyRelayError(attempt, maxAttempts));
    }

    @Override
    public void onSessionEnd(@NonNull String sessionId) {
        SessionRegistry.getMainHandler().post(() -> notifySessionEnd(sessionId));
    }

    /**
     * The connection state object is passed through unchanged to onStateChanged.
     */
    @Override
    public void onConnectionStateChange(@NonNull ConnectionState state) {
        SessionRegistry.getMainHandler().post(() -> notifyStateChanged(state));
    }

    /**
     * The mode string is checked against MediaMode through valueOf and stored as its toString() on
     * the local participant or the matching remote one. Unknown remote ids are skipped, but
     * adapters still receive the payload. A JSONException from either getString call is logged and
     * returns before any update or notification.
     */
    @Override
    public void onPeerModeChanged(@NonNull JsonObject modePayload) {
        try {
            String uid = modePayload.getString("peerId");
            MediaMode mode = MediaMode.valueOf(modePayload.getString("mode"));

            if (uid.equals(meeting.getLocalParticipant().getId2())) {
                meeting.getLocalParticipant().setMode2(mode.toString());
            } else {
                Participant p = meeting.participants.get(uid);
                if (p != null) {
                    p.setMode2(mode.toString());
                }
            }
            SessionRegistry.getMainHandler().post(() -> notifyPeerModeChanged(modePayload));
        } catch (JSONException e) {
            TelemetryHub.logErrorComponent("Error in onPeerModeChanged(): " + e.getMessage(), EventCategory.MEETING);
            e.printStackTrace();
        }
    }

    /**
     * The join payload is forwarded unchanged; participants are added to the map in onPeerMessage,
     * not here.
     */
    @Override
    public void onPeerJoined(@NonNull JsonObject payload) {
        SessionRegistry.getMainHandler().post(() -> notifyPeerJoined(payload));
    }

    @Override
    public void onPeerLeft(@NonNull JsonObject payload) {
        TelemetryHub.emitForComponent("Emitting PIN_STATE_CHANGED Event", null, null, EventCategory.MEETING, LogCategory.TELEMETRY);
        SessionRegistry.getMainHandler().post(() -> notifyPinState(payload));
    }

    /**
     * Wraps the producer in a Stream and adds it to the local participant. A "share" source makes
     * the local participant the presenter. presenterId is set before the post, so
     * notifyPresenterSet reads the new value.
     */
    @Override
    public void onProducerCreated(@NonNull Producer producerEvent,
                                  @Nullable SpanScope spanContext) {
        Stream stream = new Stream(producerEvent);
        meeting.getLocalParticipant().addStream(stream);
        if (stream.getSource().equals("share")) {
            meeting.presenterId = meeting.getLocalParticipant().getId2();
            TelemetryHub.emitForComponent("Emitting PRESENTER_CHANGED Event", null, spanContext, EventCategory.MEETING, LogCategory.TELEMETRY);
            SessionRegistry.getMainHandler().post(() -> notifyPresenterSet());
        }
    }

    /**
     * removeStream gives null for an unknown stream id, and then nothing else happens. Closing a
     * local "share" stream clears presenterId whatever it held.
     */
    @Override
    public void onProducerClosed(@NonNull String streamId,
                                 @Nullable SpanScope spanContext) {
        Stream stream = meeting.getLocalParticipant().removeStream(streamId);
        if (stream != null && stream.getSource().equals("share")) {
            meeting.presenterId = null;
            TelemetryHub.emitForComponent("Emitting PRESENTER_CHANGED Event", null, spanContext, EventCategory.MEETING, LogCategory.TELEMETRY);
            SessionRegistry.getMainHandler().post(() -> notifyPresenterRemoved());
        }
    }

    /**
     * A new id gets a RealtimeCharacter built from data and stored. A known id reuses the existing
     * object, and data is not applied to it. Both cases post two notifications, adapters'
     * onCharacterAdded first and then observers' onCharacterChanged, and they run in that order
     * because both go through the same handler.
     */
    @Override
    public void onPeerUpdated(@NonNull String id, @NonNull JsonObject data) {
        RealtimeCharacter character = meeting.characters.get(id);
        if (character == null) {
            character = new RealtimeCharacter(data);
            meeting.characters.put(id, character);
        }
        final RealtimeCharacter ch = character;
        SessionRegistry.getMainHandler().post(() -> notifyCharacterAdded((ch)));
        SessionRegistry.getMainHandler().post(() -> notifyCharacterJoined(ch));

        TelemetryHub.emitForComponent("Emitting CHARACTER_JOINED Event", null, null, EventCategory.MEETING, LogCategory.TELEMETRY);
    }

    /**
     * Unknown ids are ignored. The removed character is passed to the adapters, and then every
     * registered CharacterListener gets onReset.
     */
    @Override
    public void onPeerRemoved(@NonNull String id) {
        RealtimeCharacter character = meeting.characters.get(id);
        if (character != null && meeting.characters.containsKey(id) ) {
            meeting.characters.remove(id);

            SessionRegistry.getMainHandler().post(() -> notifyCharacterRemoved(character));
            SessionRegistry.getMainHandler().post(() -> notifyCharacterLeft());

            TelemetryHub.emitForComponent("Emitting CHARACTER_LEFT Event", null, null, EventCategory.MEETING, LogCategory.TELEMETRY);
        }
    }

    /**
     * A known participant is removed from the map, and its key is dropped from the VideoSdk stats
     * collector when the collector and its keysByPeer map exist and are non-empty. The
     * participant-left notification is posted first. If the participant was the presenter,
     * presenterId is then cleared on this thread, so notifyPresenterCleared reports null. An
     * unknown session id is a no-op, so a repeated close for the same id does nothing.
     */
    @Override
    public void onConsumerClosed(@NonNull String sessionId,
                                 @Nullable SpanScope spanContext,
                                 LeaveReason reason) {
        Participant participant = meeting.participants.get(sessionId);
        if (participant != null) {
            meeting.participants.remove(sessionId);

            if (VideoSdk.getStatsCollector() != null &&
                    VideoSdk.getStatsCollector().keysByPeer != null &&
                    !VideoSdk.getStatsCollector().keysByPeer.isEmpty()) {
                VideoSdk.getStatsCollector().keysByPeer.remove(sessionId);
            }

            Participant finalParticipant = participant;
            SessionRegistry.getMainHandler().post(() -> notifyParticipantLeft(finalParticipant, reason));

            if (participant.getId2().equals(meeting.presenterId)) {
                meeting.presenterId = null;
                TelemetryHub.emitForComponent("Emitting PRESENTER_CHANGED Event", null, spanContext, EventCategory.MEETING, LogCategory.TELEMETRY);
                SessionRegistry.getMainHandler().post(() -> notifyPresenterCleared());
            }
        }
    }

    /**
     * The consumer's stream goes to the remote participant if known, otherwise to a character with
     * that id, otherwise it is dropped. A "video" stream from a non-agent participant gets its
     * consumer quality set on the main handler. A "share" stream makes that participant the
     * presenter before notifyPresenterChanged is posted.
     */
    @Override
    public void onConsumerReady(@NonNull String participantId,
                                @NonNull String streamId,
                                @NonNull Consumer consumer,
                                @Nullable SpanScope spanContext) {

        Participant peer = meeting.participants.get(participantId);
        if (peer != null) {
            Stream stream = new Stream(consumer);
            peer.addStream(stream);

            if (stream.getSource().equals("video") && (!(peer instanceof AgentParticipant))) {
                SessionRegistry.getMainHandler().post(() -> startVideoRelay(stream, peer));
            }

            if (stream.getSource().equals("share")) {
                meeting.presenterId = peer.getId2();
                TelemetryHub.emitForComponent("Emitting PRESENTER_CHANGED Event", null, spanContext, EventCategory.MEETING, LogCategory.TELEMETRY);
                SessionRegistry.getMainHandler().post(() -> notifyPresenterChanged());
            }
        } else {
            RealtimeCharacter character = meeting.characters.get(participantId);
            if (character != null) {
                character.addStream(new Stream(consumer));
            }
        }
    }

    @Override
    public void onReconnecting() {
        SessionRegistry.getMainHandler().post(()  -> notifyMeetingLeft());
    }

    @Override
    public void onProducerPaused(@NonNull String producerStreamId,
                                 @Nullable SpanScope spanContext) {
        TelemetryHub.emitForComponent("Emitting ENABLE_MIC_REQUESTED Event", null, spanContext, EventCategory.MEDIA, LogCategory.TELEMETRY);
        SessionRegistry.getMainHandler().post(() -> notifyMicRequested(producerStreamId, spanContext));
    }

    @Override
    public void onProducerResumed(@NonNull String producerStreamId,
                                  @Nullable SpanScope spanContext) {
        TelemetryHub.emitForComponent("Emitting ENABLE_WEBCAM_REQUESTED Event", null, spanContext, EventCategory.MEDIA, LogCategory.TELEMETRY);
        SessionRegistry.getMainHandler().post(() -> notifyWebcamRequested(producerStreamId, spanContext));
    }

    /**
     * Copies the peer list from audioStateFlow's PeerRegistry value. For each peer it calls
     * onConsumerClosed on every RoomListener in SessionRegistry, including this forwarder, which
     * removes the participant. The copy keeps the outer loop independent of changes those calls
     * make. Example: two peers and three registered listeners give six onConsumerClosed calls,
     * each with LeaveReason.UNKNOWN and no span context.
     */
    @Override
    public void onPeersCleared() {
        List<Peer2> currentPeers = new ArrayList<Peer2>(((PeerRegistry) meeting.audioStateFlow.getValue()).getPeers());
        for (Peer2 peer : currentPeers) {
            for (RoomListener listener : SessionRegistry.getListeners()) {
                listener.onConsumerClosed(peer.getId(),null, LeaveReason.UNKNOWN);
            }
        }
    }

    /**
     * Callbacks from here through onRemoteMetaDataUpdated change no meeting state; each posts its
     * notify method so adapters run on the main handler with the original arguments.
     */
    @Override
    public void onBoardSocketOpen() {
        SessionRegistry.getMainHandler().post(() -> notifyBoardSocketOpen());
    }

    @Override
    public void onRoomClosed(@NonNull String type) {
        SessionRegistry.getMainHandler().post(() -> notifyRoomClosed(type));
    }

    @Override
    public void onReachedTarget() {
        SessionRegistry.getMainHandler().post(() -> notifyReachedTarget());
    }

    @Override
    public void onRoomConnected(@NonNull String message) {
        SessionRegistry.getMainHandler().post(() -> notifyRoomConnected(message));
    }

    @Override
    public void onBoardSocketError() {
        SessionRegistry.getMainHandler().post(() -> notifyBoardSocketError());
    }

    @Override
    public void onRemoteMetaDataUpdated(@NonNull JsonObject payload) {
        SessionRegistry.getMainHandler().post(() -> notifyRemoteMetaDataUpdated(payload));
    }

    /**
     * Removes the stream from the remote participant or, failing that, from a character with that
     * id. Writing "share".equals(...) keeps a null source from throwing. Only removing a
     * participant's "share" stream clears presenterId and notifies.
     */
    @Override
    public void onConsumerRemoved(@NonNull String participantId,
                                  @NonNull String streamId,
                                  @Nullable SpanScope spanContext) {
        Participant peer = meeting.participants.get(participantId);
        if (peer != null) {
            Stream removed = peer.removeStream(streamId);
            if (removed != null && "share".equals(removed.getSource())) {
                meeting.presenterId = null;
                TelemetryHub.emitForComponent("Emitting PRESENTER_CHANGED Event", null, spanContext, EventCategory.MEETING, LogCategory.TELEMETRY);
                SessionRegistry.getMainHandler().post(() -> notifyPresenterStopped());
            }
        } else {
            RealtimeCharacter character = meeting.characters.get(participantId);
            if (character != null) {
                character.removeStream(streamId);
            }
        }
    }

    @Override
    public void onMediaRelayRequestReceived(@NonNull String sessionId,
                                            @NonNull String message,
                                            @NonNull String requester) {
        TelemetryHub.emitForComponent("Emitting MEDIA_RELAY_REQUEST_RECEIVED Event", null, null, EventCategory.MEETING, LogCategory.TELEMETRY);
        SessionRegistry.getMainHandler().post(() -> notifyRelayRequest(sessionId, message, requester));
    }

    /**
     * Both values go into the telemetry data map as well as to the adapters.
     */
    @Override
    public void onMediaRelayRequestResponse(@NonNull String decidedBy,
                                            @NonNull String decision) {
        Map<String, String> data = new HashMap<>();
        data.put("decidedBy", decidedBy);
        data.put("decision", decision);
        TelemetryHub.emitForComponent("Emitting MEDIA_RELAY_REQUEST_RESPONSE Event", data, null, EventCategory.MEETING, LogCategory.TELEMETRY);
        SessionRegistry.getMainHandler().post(() -> notifyRelayResponse(decidedBy, decision));
    }

    /**
     * The meeting id is logged in the telemetry data map before the notification is posted.
     */
    @Override
    public void onMediaRelayStarted(@NonNull String meetingId) {
        Map<String, String> data = new HashMap<>();
        data.put("meetingId", meetingId);
        TelemetryHub.emitForComponent("Emitting MEDIA_RELAY_STARTED Event", data, null, EventCategory.MEETING, LogCategory.TELEMETRY);
        SessionRegistry.getMainHandler().post(() -> notifyRelayStarted(meetingId));
    }

    /**
     * Each notify method runs on the main handler and calls one adapter callback on every entry of
     * meeting.listeners, in insertion order.
     */
    private void notifyCharacterAdded(RealtimeCharacter character) {
        for (MeetingEventAdapter listener : meeting.listeners) {
                listener.onCharacterAdded(character);
        }
    }

    private void notifyCharacterRemoved(RealtimeCharacter character) {
        for (MeetingEventAdapter listener : meeting.listeners) {
                listener.onCharacterRemoved(character);
        }
    }

    /**
     * This method and notifyPresenterSet, notifyPresenterRemoved, notifyPresenterStopped and
     * notifyPresenterChanged all read meeting.presenterId when they run, not when they were
     * posted. Example: if a share closes (null) and a new share from peer "b" becomes ready before
     * the handler runs, both notifications report "b".
     */
    private void notifyPresenterCleared() {
        for (MeetingEventAdapter listener : meeting.listeners) {
                listener.onPresenterChanged(meeting.presenterId);

        }
    }

    private void notifySessionEnd(String sessionId) {
        for (MeetingEventAdapter listener : meeting.listeners) {
                listener.onSessionEnd(sessionId);
        }
    }

    private void notifyMeetingLeft() {
        for (MeetingEventAdapter listener : meeting.listeners) {
                listener.onMeetingLeft();
        }
    }

    private void notifyParticipantKicked(String reason) {
        for (MeetingEventAdapter listener : meeting.listeners) {
                listener.onParticipantKicked(reason);
        }
    }

    /**
     * Each adapter receives both onParticipantLeft overloads, the one-argument form first.
     */
    private void notifyParticipantLeft(Participant participant, LeaveReason reason) {
        for (MeetingEventAdapter listener : meeting.listeners) {
                listener.onParticipantLeft(participant);
                listener.onParticipantLeft(participant, reason);
        }
    }

    private void notifyPresenterSet() {
        for (MeetingEventAdapter listener : meeting.listeners) {
                listener.onPresenterChanged(meeting.presenterId);
        }
    }

    private void notifyPresenterRemoved() {
        for (MeetingEventAdapter listener : meeting.listeners) {
                listener.onPresenterChanged(meeting.presenterId);
        }
    }

    private void notifyPresenterStopped() {
        for (MeetingEventAdapter listener : meeting.listeners) {
                listener.onPresenterChanged(meeting.presenterId);
        }
    }

    /**
     * Each adapter gets a fresh, empty MicRequestListener; webcam and relay requests below follow
     * the same pattern.
     */
    private void notifyMicRequested(String peerId, @Nullable SpanScope spanContext) {
        for (MeetingEventAdapter listener : meeting.listeners) {
                listener.onMicRequested(peerId, new MicRequestListener() {});
        }
    }

    private void notifyWebcamRequested(String peerId, @Nullable SpanScope spanContext) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onWebcamRequested(peerId, new WebcamRequestListener() {});
        }
    }

    private void notifyPresenterChanged() {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onPresenterChanged(meeting.presenterId);
        }
    }

    private void notifyAudioStateChanged(String sessionId, String status) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onAudioStateChanged(sessionId, status);
        }

    }

    private void notifyEntryResponded(String message,String operationId) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onEntryResponded(message, operationId);
        }

    }

    private void notifyPeerJoined(JsonObject data) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onPeerJoined(data);
        }
    }

    private void notifyEntryCancelled() {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onEntryCancelled();
        }
    }

    private void notifyChatCleared() {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onChatCleared();
        }
    }

    private void notifySocketError() {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onSocketError();
        }
    }

    private void notifyReachedTarget() {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onReachedTarget();
        }
    }

    private void notifyRemoteMetaDataUpdated(JsonObject data) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onRemoteMetaDataUpdated(data);
        }
    }

    private void notifyMeetingError() {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onMeetingError();
        }
    }

    private void notifyAutoReconnect() {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onAutoReconnect();
        }
    }

    private void notifySocketClosed() {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onSocketClosed();
        }
    }

    private void notifyRoomConnected(String message) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onRoomConnected(message);
        }
    }

    private void notifyBoardSocketOpen() {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onBoardSocketOpen();
        }
    }

    private void notifyRoomClosed(String message) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onRoomClosed(message);
        }
    }

    private void notifyBoardSocketError() {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onBoardSocketError();
        }
    }

    private void notifyTranscription(TranscriptionText text) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onTranscription(text);
        }
    }

    private void notifyPinState(JsonObject pinState) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onPinStateChanged(pinState);
        }
    }

    private void notifyPinned(JsonObject message) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onPinned(message);
        }
    }

    private void notifyStateChanged(ConnectionState state) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onStateChanged(state);
        }
    }

    private void notifyPeerModeChanged(JsonObject modeMap) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onPeerModeChanged(modeMap);
        }
    }

    private void notifyRelayStarted(String message) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onRelayStarted(message);
        }
    }

    private void notifyRelayError(String error, String message) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onRelayError(error, message);
        }
    }

    private void notifyRelayResponse(String message, String status) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onRelayResponse(message, status);
        }
    }

    private void notifyRelayStopped(String message, String error) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onRelayStopped(message, error);
        }
    }

    private void notifyRelayRequest(String sessionId, String message, String requester) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onRelayRequest(sessionId,  message,requester,  new RelayRequestListener(){});
        }
    }

    /**
     * For each adapter, onLeaving is called and then onLeft, before the next adapter is reached.
     */
    private void notifyLeave(LeaveReason reason) {
        for (MeetingEventAdapter listener : meeting.listeners) {
            listener.onLeaving();
            listener.onLeft(reason);
        }
    }

    private void notifyWhiteboardStarted(String message) {
        for (MeetingEventAdapter listener : meeting.listeners) {
                listener.onWhiteboardStarted(message);

        }
    }

    private void notifyWhiteboardStopped() {
        for (MeetingEventAdapter listener : meeting.listeners) {
           listener.onWhiteboardStopped();

        }
    }

    private void notifyParticipantAdded(Participant participant) {
        for (MeetingEventAdapter listener : meeting.listeners) {
                listener.onParticipantAdded(participant);
        }
    }

    /**
     * Builds the participant from the join data. agent_id is read from metaData (null if absent)
     * before it and three other agent keys are removed from that metaData object. When isAgent is
     * true an AgentParticipant is built with that id, otherwise a plain Participant. The put
     * replaces any earlier entry for the same session id, and it happens before the post, so the
     * map already holds the participant when onParticipantAdded runs.
     */
    @Override
    public void onPeerMessage(@NonNull String sessionId,
                              @NonNull JsonObject messageData,
                              @Nullable SpanScope spanContext) {
        JsonObject metaData = messageData.optJSONObject("metaData");
        String agentId = null;

        if (metaData != null) {
            agentId = metaData.optString("agent_id", null);
            metaData.remove("agent_id");
            metaData.remove("enableAgentEvents");
            metaData.remove("agent_name");
            metaData.remove("is_videosdk_agent");
        }

        Participant participant;
        if (messageData.optBoolean("isAgent", false)) {
            participant = new AgentParticipant(messageData, agentId);
        } else {
            participant = new Participant(messageData);
        }

        meeting.participants.put(sessionId, participant);

        SessionRegistry.getMainHandler().post(() -> notifyParticipantAdded(participant));
    }

    /**
     * No state is changed; adapters get onMeetingError on the main handler.
     */
    @Override
    public void onMeetingError() {
        SessionRegistry.getMainHandler().post(() -> notifyMeetingError());
    }

    @Override
    public void onAutoReconnect() {
        SessionRegistry.getMainHandler().post(() -> notifyAutoReconnect());
    }

    @Override
    public void onTrackUnsubscribed(String val){
        SessionRegistry.getMainHandler().post(() -> notifyWhiteboardStarted(val));
        TelemetryHub.emitForComponent("Emitting WHITEBOARD_STARTED Event",null,null,EventCategory.MEETING,LogCategory.TELEMETRY);
    }

    @Override
    public void onTrackSubscribed(){
        SessionRegistry.getMainHandler().post(() -> notifyWhiteboardStopped());
        TelemetryHub.emitForComponent("Emitting WHITEBOARD_STOPPED Event",null,null,EventCategory.MEETING,LogCategory.TELEMETRY);
    }

    @Override
    public void onStreamEnabled(String sessionId) {
        SessionRegistry.getMainHandler().post(() -> notifyParticipantKicked(sessionId));
    }

    /**
     * Logged under LogCategory.REALTIME, then the text object is passed unchanged to every
     * adapter.
     */
    @Override
    public void onTranscriptionText(@NonNull TranscriptionText data) {
        TelemetryHub.emitForComponent("Emitting TRANSCRIPTION_TEXT Event",null,null,EventCategory.MEETING,LogCategory.REALTIME);
        SessionRegistry.getMainHandler().post(() -> notifyTranscription(data));
    }

    /**
     * Static and reads SessionRegistry's observers rather than meeting.listeners; the Meeting
     * constructor adds meeting.characterObserver to that set.
     */
    private static void notifyCharacterJoined(RealtimeCharacter character) {
        for (CharacterListener listener : SessionRegistry.getObservers()) {
                listener.onCharacterChanged(character);
        }
    }

    private static void notifyCharacterLeft() {
        for (CharacterListener listener : SessionRegistry.getObservers()) {
            listener.onReset();
        }
    }

    /**
     * Applies the participant's getQuality2() value to the consumer identified by the stream's id.
     */
    private static void startVideoRelay(Stream stream, Participant peer) {
        SessionRegistry.meetingSession.setConsumerQuality(stream.getId(), peer.getQuality2());
    }

}
