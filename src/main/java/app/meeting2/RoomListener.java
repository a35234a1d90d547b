/*
 * Defines callbacks for meeting, room, peer, media-stream, pub/sub and socket events. Every method
 * has an empty body, so a subclass overrides only the events it handles and ignores the rest. Many
 * event names come in overloaded pairs that differ by parameter type, for example org.json
 * JSONObject against json.JsonObject, or an argument list against none. The caller's argument
 * types decide which overload runs, so overriding the wrong one means the override is never
 * called.
 */
package app.meeting2;

import app.stream.StreamEvent;
import app.telemetry.SpanScope;
import app.transcription.TranscriptionText;

import io.github.crow_misia.zendanex.Consumer;
import io.github.crow_misia.zendanex.Producer;

import live.videosdk.rtc.android.lib.LeaveReason;

import json.JsonObject;

import org.json.JSONObject;

/**
 * Abstract only to prevent direct instantiation, since no method is left abstract.
 */
public abstract class RoomListener {
    public void onRoomError(String error) {}
    public void onStatus(ConnectionState state) {}
    /**
     * Overloaded by onRoomConnected(String); the no-argument form is invoked only for calls
     * passing nothing.
     */
    public void onRoomConnected() {}
    public void onRoomDisconnected() {}
    public void onReconnecting() {}
    public void onLeft(LeaveReason reason) {}
    public void onProducerAdded(String producerId, SpanScope errorLogger) {}
    public void onProducerCreated(Producer producer, SpanScope errorLogger) {}
    /**
     * The no-argument onTrackSubscribed further down is a separate overload and is not called for
     * this signature.
     */
    public void onTrackSubscribed(String peerId, SpanScope errorLogger) {}
    /**
     * Paired with onPeerMessage(String, JsonObject, SpanScope); a literal null as the second
     * argument would not compile, because both overloads match.
     */
    public void onPeerMessage(String peerId, JSONObject message, SpanScope errorLogger) {}
    public void onConsumerCreated(String kind, SpanScope errorLogger) {}
    public void onPeerAdded(String peerId, String displayName) {}
    public void onConsumerClosed(String consumerId, SpanScope errorLogger, LeaveReason reason) {}
    /**
     * The org.json version; onPeerJoined(JsonObject) below is a distinct overload, and a subclass
     * that needs both sources must override each.
     */
    public void onPeerJoined(JSONObject json) {}
    /**
     * Same split as onPeerJoined: this takes JSONObject, and onPeerLeft(JsonObject) handles the
     * other JSON type.
     */
    public void onPeerLeft(JSONObject json) {}
    public void onRequestReceived(String requestId, String role) {}
    public void onTrackUnsubscribed(String publisherId) {}
    public void onResponse(String requestId) {}
    /**
     * Overloaded by onStreamEnabled(Producer, SpanScope); the two share a name but take unrelated
     * arguments.
     */
    public void onStreamEnabled(String peerId) {}
    public void onStreamEnabled(Producer producer, SpanScope span) {}
    public void onStreamPaused(String peerId, String kind, SpanScope errorLogger) {}
    /**
     * onPeerUpdated(String, JsonObject) further down is a separate callback with the same arity
     * and name.
     */
    public void onPeerUpdated(String peerId, JSONObject json) {}
    public void onPeerStateChanged(JSONObject json) {}
    public void onMessageReceived(PubSubMessage pubSubMessage) {}
    public void onNetworkQualityChanged(TranscriptionText transcriptionText) {}
    /**
     * The no-argument onChatCleared() later is another overload, chosen only when no sender id is
     * passed.
     */
    public void onChatCleared(String senderId) {}
    public void onPresenceChanged(String presenceData) {}
    public void onPubSubEvent(String event, String topic, String peerId) {}
    public void onStarted() {}
    public void onSocketClosed() {}
    public void onRoomStateChanged(String state, String reason) {}
    public void onSessionStarted() {}
    public void onSessionEnded() {}
    public void onLogEvent(String level, String message, String metadata) {}
    public void onSpeakingChanged(String peerId, String speaking) {}
    public void onMeetingStarted(String meetingId) {}
    public void onMeetingEnded() {}
    /**
     * Paired with onMetaUpdated(String, JsonObject); both take a String first, so only the second
     * argument's type selects which one runs.
     */
    public void onMetaUpdated(String key, JSONObject meta) {}
    public void onHandRaised(JSONObject json) {}

    public void onWarning(String peerId, String warningType) {}
    public void onDataReceived(String peerId, String channel) {}

    public void onTrackEnded(String publisherId, String kind, SpanScope errorLogger) {}
    public void onMuteChanged(String publisherId, String kind) {}
    
    public void onCommand(StreamEvent command, String senderId, String senderRole) {}

    public void onConsumerReady(String consumerId, String producerId, Consumer consumer, SpanScope errorLogger) {}
    public void onRecordingStarted() {}

    public void onMicToggled() {}

    public void onScreenShareStopped() {}

    public void onSpeakerChanged(JSONObject joinHistory) {}

    public void onCameraSwitched() {}

    public void onScreenShared() {}

    /**
     * Takes json.JsonObject, unlike the org.json payloads used by the earlier callbacks.
     */
    public void onError(JsonObject error) {}
    public void onExternalCallHangUp() {}
    public void onExternalCallRinging() {}
    public void onExternalCallStarted() {}
    public void onMediaCleanedUp() {}
    public void onMeetingJoined() {}
    public void onMeetingStateChanged(ConnectionState state) {}
    public void onParticipantJoined(String peerId, JsonObject peer, SpanScope span) {}
    public void onStreamDisabled(String streamId, SpanScope span) {}
    public void onMetaUpdated(String sessionId, JsonObject payload) {}
    public void onEntryResponded(String sessionId, String message, SpanScope spanContext) {}
    public void onEntryCancelled() {}
    public void onChatCleared() {}
    public void onSocketError() {}
    public void onAudioStateChanged(String sessionId, String status) {}
    public void onPinStateChanged(JsonObject config) {}
    public void onDisconnect(LeaveReason reason) {}
    public void onReconnect(String attempt, String maxAttempts) {}
    public void onSessionEnd(String sessionId) {}
    public void onConnectionStateChange(ConnectionState state) {}
    public void onPeerModeChanged(JsonObject modePayload) {}
    public void onPeerJoined(JsonObject payload) {}
    public void onPeerLeft(JsonObject payload) {}
    public void onProducerClosed(String streamId, SpanScope spanContext) {}
    public void onPeerUpdated(String id, JsonObject data) {}
    public void onPeerRemoved(String id) {}
    public void onProducerPaused(String producerStreamId, SpanScope spanContext) {}
    public void onProducerResumed(String producerStreamId, SpanScope spanContext) {}
    public void onPeersCleared() {}
    public void onBoardSocketOpen() {}
    public void onRoomClosed(String type) {}
    public void onReachedTarget() {}
    public void onRoomConnected(String message) {}
    public void onBoardSocketError() {}
    public void onRemoteMetaDataUpdated(JsonObject payload) {}
    public void onConsumerRemoved(String participantId, String streamId, SpanScope spanContext) {}
    public void onMediaRelayRequestReceived(String sessionId, String message, String requester) {}
    public void onMediaRelayRequestResponse(String decidedBy, String decision) {}
    public void onMediaRelayStarted(String meetingId) {}
    public void onPeerMessage(String sessionId, JsonObject messageData, SpanScope spanContext) {}
    public void onMeetingError() {}
    public void onAutoReconnect() {}
    public void onTrackSubscribed() {}
    public void onTranscriptionText(TranscriptionText data) {}
}
