/*
 * Contract for driving one live room. It covers configuration and room id, starting or joining a
 * session, local and remote audio and video, recording and HLS streaming, roles, hand raising,
 * chat restrictions, metadata, custom events, and leaving or ending. Results of starting, joining
 * and role changes come back through Kotlin function callbacks, and a LivePlayerManager can be
 * attached through setListener.
 */
package app.rtc;

import co.valmera.app.data.model.antmedia.RoomParticipants;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.hms.HMSMetaData;
import co.valmera.app.data.model.hms.HMSMetaDataValues;
import co.valmera.app.data.model.hms.HmsStudentMetaData;
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCConfig;

import java.util.ArrayList;

import handraise.HandRaiseState;
import player.LivePlayerManager;

public interface HmsRoomController {
    HmsStudentMetaData getStudentMetaData();
    boolean isHost();
    boolean isConnected();
    void configure(RTCConfig config);
    /**
     * Video comes first here and in setLocalState, but setMuteState takes audio first, so check
     * the argument order at each call.
     */
    void setAudioVideoEnabled(boolean publishVideo, boolean publishAudio);
    void setRoomId(String roomId);
    void startHlsStream();
    void stopHlsStream();
    void endRoom();
    void disconnect();
    void leaveRoom();
    void setLocalState(boolean videoEnabled, boolean audioEnabled);
    void setRecording(boolean isRecordingEnabled, boolean forceUpdate);
    void updateUserRole(boolean loggedInFromAnotherDevice, HandRaiseState handRaiseState, UserBaseModel student);
    void setHandRaised(boolean isHandRaised);
    void setMuteState(boolean muteAudio, boolean muteVideo);
    /**
     * The mute value and sendToRemote are separate flags, here and in setVideoState.
     */
    void setAudioMuted(boolean muteAudioForRemotePeers, boolean sendToRemote);
    void setVideoState(boolean muteVideoForRemotePeers, boolean sendToRemote);
    boolean isRecording();
    /**
     * callback is a Kotlin Function0 returning Unit, so a Java lambda for it must return
     * Unit.INSTANCE.
     */
    void changePeerRole(String roleType, String peerUserId, kotlin.jvm.functions.Function0<kotlin.Unit> callback);
    void setChatEnabled(String studentId, boolean isDisabled);
    void notifyEvent(HmsRtcManager.MessageMethodType methodType, String event, String data);
    void sendCustomEvent(boolean isHost, String action, Object data);
    void applyMetaData(HMSMetaDataValues metaData, boolean isDisabled, boolean hideComments);
    void updateParticipants(ArrayList<?> track, boolean isValid);
    void changeRole(boolean forceEnable, boolean showRestriction, String userId);
    /**
     * Both this method and joinAsStudent take a RoomParticipants model and report through a
     * callback.
     */
    void startRoomSession(RoomParticipants model, boolean isHMSEnabled, kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> callback);
    String resolveName(String roomId);
    /**
     * The Function1 callback receives a Boolean, and a Java implementation must return
     * Unit.INSTANCE.
     */
    void joinAsStudent(RoomParticipants model, boolean isHost, UserBaseModel userDetail, kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> callback);
    void updateMetaData(HMSMetaData metaData);
    void setListener(LivePlayerManager listener);
}
