/*
 * Callback contract for one live session's events. It covers joining, participants, connection
 * loss and recovery, peer, role and track changes, mute state, chat and pinned messages, audio,
 * video and player statistics, HLS, screen share and removal from the room. Only
 * postStudentTrackAddedState has a Kotlin default argument, and DefaultImpls lets Java callers use
 * it by passing an omitted-argument mask.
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

import java.util.ArrayList;

public interface RtcSessionListener {
    void onPeerUpdated(RTCErrorModel error);
    void onLocalMuteChanged(boolean isMuted);
    void onMuteStateChanged(boolean isDefaultVideo, boolean isDefaultAudio);

    void onTrackAdded(TrackUpdateState state);
    void onTrackRemoved(TrackUpdateState state);

    void onStatsReport(RTCStatsReport report);
    void onChatMessage(ChatMessage message);
    void onPinnedMessage(PinnedChatData pinnedMessage);
    void onMessagesReceived(ArrayList<?> list);
    void onPeerStateChanged(boolean isEnded, String reason);

    void onVideoStats(RTCVideoStats stats);
    void onAudioStats(RTCAudioStats stats);
    void onPlayerStats(RTCPlayerStats stats);
    void onRemoteAudioStats(RTCRemoteAudioStats stats);
    void onRemoteVideoStats(RTCRemoteVideoStats stats);

    void onRoomJoined(RTCRoomJoinedModel model);
    void onParticipantsUpdated(RoomParticipants model);
    void onRoomStateChanged(CallbackState state);
    void onReconnecting();
    void onReconnected();
    void onSessionStarted();
    void onSessionEnded();
    void onRoomEvent(RTCPeerModel peerModel);
    void onHlsStateChanged(boolean isRunning);

    void onRoleChanged(RtcMessage message);
    void onVideoToggled(boolean isMuted);
    void onAudioToggled(boolean isMuted);
    void postStudentTrackAddedState(TrackUpdateState state, kotlin.jvm.functions.Function0<kotlin.Unit> callback);
    void onScreenShareChanged(boolean enableScreenShareForStudent);

    void onMediaControlChanged(ScrollControl scrollControl);
    void onMessage(String message);

    void onRemovedFromRoom();

    abstract class DefaultImpls {
        /**
         * i is a bitmask of omitted arguments, and obj must be null. A non-null obj marks a super
         * call, which is rejected with UnsupportedOperationException.
         */
        public static void postStudentTrackAddedState(RtcSessionListener rtcSessionListener, TrackUpdateState state, kotlin.jvm.functions.Function0<kotlin.Unit> callback, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postStudentTrackAddedState");
            }
            // Only bit 2, the callback position, is checked. With i = 2 or 3 the callback becomes
            // null; with i = 0 or 1 it is kept. state is always passed through.
            if ((i & 2) != 0) {
                callback = null;
            }
            // Dispatches to the listener's own override, so the implementing class decides how a
            // null callback is handled.
            rtcSessionListener.postStudentTrackAddedState(state, callback);
        }
    }
}
