package app.rtc

import android.content.Context
import co.valmera.app.data.model.antmedia.RoomParticipants
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.hms.HMSMetaData
import co.valmera.app.data.model.hms.HMSMetaDataValues
import co.valmera.app.data.model.hms.HmsStudentMetaData
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCConfig
import handraise.HandRaiseState
import player.LivePlayerManager

class StubRtcManager(
        context: Context,
        rtcManagerModel: RtcManagerModel,
        rtcManagerCallback: RtcSessionListener
) : HmsRoomController {

    override fun startRoomSession(
        participant: RoomParticipants,
        isResume: Boolean,
        onRoleChangeResult: (Boolean) -> Unit
    ) {
        TODO("Not yet implemented")
    }

    override fun resolveName(role: String): String {
        TODO("Not yet implemented")
    }

    override fun getStudentMetaData(): HmsStudentMetaData {
        TODO("Not yet implemented")
    }

    override fun joinAsStudent(
        participant: RoomParticipants,
        isResume: Boolean,
        userBaseModel: UserBaseModel,
        onRoleChangeResult: (Boolean) -> Unit
    ) {
        TODO("Not yet implemented")
    }

    override fun setAudioVideoEnabled(audio: Boolean, video: Boolean) {
        TODO("Not yet implemented")
    }


    override fun leaveRoom() {
        TODO("Not yet implemented")
    }


    override fun updateMetaData(hmsMetaData: HMSMetaData) {
        TODO("Not yet implemented")
    }

    override fun isConnected(): Boolean {
        TODO("Not yet implemented")
    }

    override fun setListener(liveExo: LivePlayerManager) {
        TODO("Not yet implemented")
    }

    override fun updateUserRole(isStudent: Boolean, hrStatus: HandRaiseState, userBaseModel: UserBaseModel) {
        TODO("Not yet implemented")
    }

    
    /**
     * The optional listener is never reached, because the call throws first.
     */
    override fun changePeerRole(roleType: String, peerUserId: String, listener: (() -> Unit)?) {
        TODO("Not yet implemented")
    }

    override fun notifyEvent(methodType: HmsRtcManager.MessageMethodType, message: String, type: String) {
        TODO("Not yet implemented")
    }

    override fun isHost(): Boolean {
        TODO("Not yet implemented")
    }

    override fun sendCustomEvent(isStop: Boolean, event: String?, exceptPeers: Any?) {
        TODO("Not yet implemented")
    }

    override fun applyMetaData(
        hmsMetaDataValues: HMSMetaDataValues,
        isSelf: Boolean,
        isTeacher: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun setRecording(isRecord: Boolean, isAllow: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setChatEnabled(pinnedMessage: String, allowChat: Boolean) {
        TODO("Not yet implemented")
    }

    override fun updateParticipants(usersList: ArrayList<*>, isSelf: Boolean) {
        TODO("Not yet implemented")
    }

    override fun configure(rtcConfig: RTCConfig) {
        TODO("Not yet implemented")
    }

    override fun isRecording(): Boolean {
        TODO("Not yet implemented")
    }

    override fun disconnect() {
        TODO("Not yet implemented")
    }


    override fun startHlsStream() {
        TODO("Not yet implemented")
    }

    override fun stopHlsStream() {
        TODO("Not yet implemented")
    }

    override fun setRoomId(roleType: String) {
        TODO("Not yet implemented")
    }

    override fun setLocalState(isAudio: Boolean, isVideo: Boolean) {
        TODO("Not yet implemented")
    }




    override fun changeRole(isPlaying: Boolean, isRecord: Boolean, sHMSMeetingURL: String) {
        TODO("Not yet implemented")
    }

    override fun endRoom() {
        TODO("Not yet implemented")
    }

    override fun setHandRaised(handRaised: Boolean) {
        TODO("Not yet implemented")
    }


    override fun setMuteState(isAudio: Boolean, isVideo: Boolean) {
        TODO("Not yet implemented")
    }



    override fun setVideoState(isPlaying: Boolean, isRecord: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setAudioMuted(isAudio: Boolean, isVideo: Boolean) {
        TODO("Not yet implemented")
    }
}
