/*
 * Callback contract through which a live room reports to its screen. It covers join and leave,
 * connection state and reconnection, peer, role and track changes, mute changes, chat and pinned
 * messages, media statistics, and HLS and screen-share state. It mirrors RtcSessionListener, but
 * has onMessageReceived, onRoomLeft and onMessagesLoaded where that interface has onChatMessage,
 * onMessagesReceived, onReconnected and onRemovedFromRoom.
 */
package app.rtc;

import co.valmera.app.data.model.antmedia.RoomParticipants;
import co.valmera.app.data.model.hms.PinnedChatData;
import co.valmera.app.ui.antmedia.ui.session.rtc.models.ChatMessage;
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCAudioStats;
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCPlayerStats;
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCRemoteAudioStats;
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCRemoteVideoStats;
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCRoomJoinedModel;
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCStatsReport;
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCVideoStats;

import java.util.List;

public interface RtcRoomListener {
    void onRoomJoined(RTCRoomJoinedModel model);

    void onRoomEvent(RTCPeerModel peerModel);

    void onRoomStateChanged(CallbackState state);

    void onVideoToggled(boolean isMuted);

    void onAudioToggled(boolean isMuted);

    void onLocalMuteChanged(boolean isMuted);

    void onPinnedMessage(PinnedChatData pinnedMessage);

    void onMessageReceived(ChatMessage message);

    void onMessage(String message);

    void onReconnecting();

    void onVideoStats(RTCVideoStats stats);

    void onAudioStats(RTCAudioStats stats);

    void onPlayerStats(RTCPlayerStats stats);

    void onRemoteAudioStats(RTCRemoteAudioStats stats);

    void onRemoteVideoStats(RTCRemoteVideoStats stats);

    void onSessionEnded();

    void onSessionStarted();

    void onRoomLeft();

    void onPeerUpdated(RTCErrorModel error);

    void onTrackAdded(TrackUpdateState state);

    /**
     * This is the only method here that carries a Function0 callback. This interface has no
     * default-argument helper, so every caller passes the callback explicitly.
     */
    void postStudentTrackAddedState(TrackUpdateState state, kotlin.jvm.functions.Function0<kotlin.Unit> callback);

    void onTrackRemoved(TrackUpdateState state);

    void onRoleChanged(RtcMessage message);

    void onHlsStateChanged(boolean isHlsRunning);

    void onStatsReport(RTCStatsReport report);

    void onParticipantsUpdated(RoomParticipants model);

    void onScreenShareChanged(boolean enableScreenShareForStudent);

    void onMediaControlChanged(ScrollControl scroll);

    /**
     * Video comes before audio here, the reverse of the audio-then-video order in
     * HmsRoomController.setMuteState.
     */
    void onMuteStateChanged(boolean isDefaultVideo, boolean isDefaultAudio);
    /**
     * This takes a List, while the matching RtcSessionListener.onMessagesReceived takes an
     * ArrayList.
     */
    void onMessagesLoaded(List<?> list);

    void onPeerStateChanged(boolean isEnded, String reason);
}
