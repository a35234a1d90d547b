package app.events;

import app.character.RealtimeCharacter;
import app.meeting.Participant;
import app.meeting2.ConnectionState;
import app.transcription.TranscriptionText;
import json.JsonObject;
import live.videosdk.rtc.android.lib.LeaveReason;

/** The app's meeting events. Every callback is empty, so an app overrides only the events it handles. */
public abstract class MeetingEventAdapter {
    public void onAudioStateChanged(String arg0, String arg1) {
    }

    public void onAutoReconnect() {
    }

    public void onBoardSocketError() {
    }

    public void onBoardSocketOpen() {
    }

    public void onCharacterAdded(RealtimeCharacter arg0) {
    }

    public void onCharacterRemoved(RealtimeCharacter arg0) {
    }

    public void onChatCleared() {
    }

    public void onEntryCancelled() {
    }

    public void onEntryResponded(String arg0, String arg1) {
    }

    public void onLeaving() {
    }

    public void onLeft(LeaveReason arg0) {
    }

    public void onMeetingError() {
    }

    public void onMeetingLeft() {
    }

    public void onMicRequested(String arg0, MicRequestListener arg1) {
    }

    public void onParticipantAdded(Participant arg0) {
    }

    public void onParticipantKicked(String arg0) {
    }

    public void onParticipantLeft(Participant arg0) {
    }

    public void onParticipantLeft(Participant arg0, LeaveReason arg1) {
    }

    public void onPeerJoined(JsonObject arg0) {
    }

    public void onPeerModeChanged(JsonObject arg0) {
    }

    public void onPinStateChanged(JsonObject arg0) {
    }

    public void onPinned(JsonObject arg0) {
    }

    public void onPresenterChanged(String arg0) {
    }

    public void onReachedTarget() {
    }

    public void onRelayError(String arg0, String arg1) {
    }

    public void onRelayRequest(String arg0, String arg1, String arg2, RelayRequestListener arg3) {
    }

    public void onRelayResponse(String arg0, String arg1) {
    }

    public void onRelayStarted(String arg0) {
    }

    public void onRelayStopped(String arg0, String arg1) {
    }

    public void onRemoteMetaDataUpdated(JsonObject arg0) {
    }

    public void onRoomClosed(String arg0) {
    }

    public void onRoomConnected(String arg0) {
    }

    public void onSessionEnd(String arg0) {
    }

    public void onSocketClosed() {
    }

    public void onSocketError() {
    }

    public void onStateChanged(ConnectionState arg0) {
    }

    public void onTranscription(TranscriptionText arg0) {
    }

    public void onWebcamRequested(String arg0, WebcamRequestListener arg1) {
    }

    public void onWhiteboardStarted(String arg0) {
    }

    public void onWhiteboardStopped() {
    }

}
