/*
 * Picks one of three RTC engines by SDK type, forwards the screen's commands to it and sends the
 * engine's events back to one RtcRoomListener. init must run first: it stores the listener, then
 * passes this object as the RtcSessionListener into the chosen provider, so the engine reports
 * through the overrides below, each of which forwards to the stored listener. Until an engine
 * exists, every command does nothing and each query returns null or false. All state lives in the
 * two nullable fields; a later init replaces the listener, and the engine too unless the SDK type
 * matches none of the three cases.
 */
package app.rtc

import android.content.Context
import co.valmera.app.data.model.antmedia.RoomParticipants
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.hms.HMSMetaData
import co.valmera.app.data.model.hms.HMSMetaDataValues
import co.valmera.app.data.model.hms.HmsStudentMetaData
import co.valmera.app.data.model.hms.PinnedChatData
import co.valmera.app.ui.antmedia.ui.session.rtc.models.ChatMessage
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCAudioStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCConfig
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCPlayerStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCRemoteAudioStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCRemoteVideoStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCRoomJoinedModel
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCStatsReport
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCVideoStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RtcStackType
import co.valmera.app.utils.AppLogger
import handraise.HandRaiseState
import player.LivePlayerManager
import listeners.ItemClickListener
import listeners.RoleChangeCallback

class RtcManager : RtcSessionListener {
    /**
     * The active engine; null until init matches a known SDK type, and every command below reaches
     * it through ?. so it does nothing while null.
     */
    private var engine: HmsRoomController? = null
    /**
     * Set by init; each override below forwards to it and drops the event while it is null.
     */
    private var callback: RtcRoomListener? = null

    /**
     * Hands the player listener to the current engine, so it only takes effect when called after
     * init has built one.
     */
    fun setLiveExo(liveExo: LivePlayerManager) {
        engine?.setListener(liveExo)
    }


    // Creates the engine implementation matching the requested SDK type.
    fun init(context: Context, rtcManagerModel: RTCManagerModel, liveSessionViewModelCallback: RtcRoomListener) {
        // Stored before the engine is built, because the provider receives this object as its
        // listener and anything the engine reports from then on is forwarded to this callback.
        this.callback = liveSessionViewModelCallback
        // Each supported type has its own provider, e.g. VIDEO_SDK builds through
        // RtcProvider.VideoSDK with the same context, model and listener; any other type leaves
        // engine as it was, null on a first call, so later commands do nothing.
        when (rtcManagerModel.typeOfSDK) {
            RtcStackType.VIDEO_SDK -> {
                AppLogger.d("RTCManager", "init: Creating VideoSDKManager")
                engine = RtcProvider.VideoSDK(context, rtcManagerModel, this).createEngine()
                AppLogger.d("RTCManager", "init: VideoSDKManager created successfully")
            }

            RtcStackType.AGORA -> {
                engine = RtcProvider.Agora(context, rtcManagerModel, this).createEngine()
            }

            RtcStackType.HMS -> {
                engine = RtcProvider.Hms(context, rtcManagerModel, this).createEngine()
            }

            else -> {}
        }
    }

    override fun onMessagesReceived(apply: ArrayList<*>) {
        callback?.onMessagesLoaded(apply)
    }


    /**
     * The config is not kept here, so one set before init is lost and has to be set again once an
     * engine exists.
     */
    fun setConfig(hmsConfig: RTCConfig) {
        engine?.configure(hmsConfig)
    }

    fun release() {
        engine?.endRoom()
    }

    fun reset() {
        engine?.disconnect()
    }


    fun start() {
        engine?.leaveRoom()
    }

    fun join(muteStatus: Boolean, isPresenter: Boolean, sHMSMeetingURL: String) {
        engine?.changeRole(muteStatus, isPresenter, sHMSMeetingURL)
    }


    /**
     * Chosen when no UserBaseModel is supplied; the participant, flag and listener go to the
     * engine's startRoomSession.
     */
    fun requestRoleChange(
        participant: RoomParticipants,
        changeRole: Boolean,
        onRoleChangeResult: ItemClickListener
    ) {
        engine?.startRoomSession(participant, changeRole, onRoleChangeResult)
    }

    /**
     * Chosen when a UserBaseModel is supplied; the engine's joinAsStudent gets it along with the
     * same participant, flag and listener.
     */
    fun requestRoleChange(
        participant: RoomParticipants,
        changeRole: Boolean,
        userBaseModel: UserBaseModel,
        onRoleChangeResult: ItemClickListener
    ) {
        engine?.joinAsStudent(participant, changeRole, userBaseModel, onRoleChangeResult)
    }

    fun setRecording(enableFlag: Boolean, deviceSpecificFlag: Boolean) {
        engine?.setRecording(enableFlag, deviceSpecificFlag)
    }

    fun startHLS() {
        engine?.startHlsStream()
    }

    fun stopHLS() {
        engine?.stopHlsStream()
    }

    fun setPresenter(presenter: Boolean, sendMessage: Boolean) {
        engine?.setLocalState(presenter, sendMessage)

    }

    fun setAudio(audioStatus: Boolean, videoStatus: Boolean) {
        engine?.setAudioVideoEnabled(audioStatus, videoStatus)
    }

    fun setScreenShare(videoStatus: Boolean, deviceSpecificFlag: Boolean) {
        engine?.setVideoState(videoStatus, deviceSpecificFlag)
    }

    /**
     * messageType and message may both be null here; they reach the engine's sendCustomEvent
     * unchanged.
     */
    fun sendData(targetUid: Boolean, messageType: String?, message: Any?) {
        engine?.sendCustomEvent(targetUid, messageType, message)
    }

    /**
     * Returns false also when no engine has been built, not only when the engine reports no
     * connection.
     */
    fun isConnected(): Boolean {
        return engine?.isConnected() ?: false
    }

    fun setLayout(mode: Boolean, photoMode: Boolean) {
        engine?.setMuteState(mode, photoMode)
    }

    fun changePeerRole(roleType: String, peerUserId: String, rolecallback: RoleChangeCallback?) {
        engine?.changePeerRole(roleType, peerUserId, rolecallback)
    }

    /**
     * Returns null when there is no engine, otherwise whatever the engine resolves for the given
     * role string.
     */
    fun getRoleValue(role: String): String? {
        return engine?.resolveName(role)
    }

    /**
     * Nullable result: null means no engine rather than a false answer; the value comes from the
     * engine's isRecording.
     */
    fun isAudioEnabled(): Boolean? {
        return engine?.isRecording()
    }

    /**
     * Also null without an engine; the value is the engine's isHost result.
     */
    fun isRecording(): Boolean? {
        return engine?.isHost()
    }

    fun setSpeakerEnabled(enable: Boolean) {
        engine?.setHandRaised(enable)
    }

    fun pinMessage(pinnedMessage: String, enable: Boolean) {
        engine?.setChatEnabled(pinnedMessage, enable)
    }

    fun toggleAudioVideo(micOn: Boolean, cameraOn: Boolean) {
        engine?.setAudioMuted(micOn, cameraOn)
    }

    fun changeRole(roleType: String) {
        engine?.setRoomId(roleType)
    }

    /**
     * methodType comes from HmsRtcManager's enum but is passed to whichever engine is active.
     */
    fun invokeMethod(
        methodType: HmsRtcManager.MessageMethodType,
        message: String,
        type: String
    ) {
        engine?.notifyEvent(methodType, message, type)
    }

    /**
     * Reads the engine's studentMetaData property; null at least when there is no engine.
     */
    fun getStudentMetaData(): HmsStudentMetaData? {
        return engine?.studentMetaData
    }

    fun updateMetaData(hmsMetaData: HMSMetaData) {
        engine?.updateMetaData(hmsMetaData)
    }

    /**
     * Both booleans go to the engine's applyMetaData in the same order; their meaning is set
     * there.
     */
    fun updateMetaDataValues(hmsMetaDataValues: HMSMetaDataValues, update: Boolean, update1: Boolean) {
        engine?.applyMetaData(hmsMetaDataValues, update, update1)
    }

    fun updateHandRaise(state: Boolean, hrStatus: HandRaiseState, userBaseModel: UserBaseModel) {
        engine?.updateUserRole(state, hrStatus, userBaseModel)
    }

    /**
     * The list is untyped (ArrayList<*>), so element types are not checked here before the engine
     * receives it.
     */
    fun setUsers(usersList: ArrayList<*>, randomName: Boolean) {
        engine?.updateParticipants(usersList, randomName)
    }

    /**
     * From here down, each engine event is forwarded to the stored listener; most keep their name,
     * a few are renamed or mapped as noted.
     */
    override fun onRoleChanged(rtcMessageModel: RtcMessage) {
        this.callback?.onRoleChanged(rtcMessageModel)
    }

    override fun onHlsStateChanged(isHLSRunnning: Boolean) {
        this.callback?.onHlsStateChanged(isHLSRunnning)
    }

    override fun onPeerUpdated(rtcErrorModel: RTCErrorModel) {
        this.callback?.onPeerUpdated(rtcErrorModel)
    }

    override fun onPinnedMessage(pinnedMessage: PinnedChatData) {
        this.callback?.onPinnedMessage(pinnedMessage)
    }

    override fun onRoomEvent(rtcPeerModel: RtcPeerModel) {
        this.callback?.onRoomEvent(rtcPeerModel)
    }

    override fun onScreenShareChanged(screenShareStatus: Boolean) {
        this.callback?.onScreenShareChanged(screenShareStatus)
    }

    override fun onPlayerStats(playerStatsModel: RTCPlayerStats) {
        this.callback?.onPlayerStats(playerStatsModel)
    }

    override fun onVideoStats(hmsLocalVideoStats: RTCVideoStats) {
        this.callback?.onVideoStats(hmsLocalVideoStats)
    }

    override fun onAudioStats(audioStats: RTCAudioStats) {
        this.callback?.onAudioStats(audioStats)
    }

    override fun onRemoteAudioStats(audioStats: RTCRemoteAudioStats) {
        this.callback?.onRemoteAudioStats(audioStats)
    }

    override fun onRemoteVideoStats(videoStats: RTCRemoteVideoStats) {
        this.callback?.onRemoteVideoStats(videoStats)
    }

    override fun onStatsReport(rtcStats: RTCStatsReport) {
        this.callback?.onStatsReport(rtcStats)
    }

    override fun onAudioToggled(isAudioOn: Boolean) {
        this.callback?.onAudioToggled(isAudioOn)
    }

    override fun onVideoToggled(isVideoOn: Boolean) {
        this.callback?.onVideoToggled(isVideoOn)
    }

    override fun onParticipantsUpdated(participants: RoomParticipants) {
        this.callback?.onParticipantsUpdated(participants)
    }


    override fun onPeerStateChanged(peerName: Boolean, state: String?) {
        this.callback?.onPeerStateChanged(peerName, state)
    }

    override fun onMessage(message: String?) {
        this.callback?.onMessage(message)
    }

    override fun onTrackAdded(trackState: TrackUpdateState) {
        this.callback?.onTrackAdded(trackState)
    }

    override fun onTrackRemoved(trackState: TrackUpdateState) {
        this.callback?.onTrackRemoved(trackState)
    }

    /**
     * The optional result callback may be null and is passed through unchanged.
     */
    override fun postStudentTrackAddedState(trackState: TrackUpdateState, onResult: RoleChangeCallback?) {
        this.callback?.postStudentTrackAddedState(trackState, onResult)
    }

    override fun onMediaControlChanged(audioTrack: ScrollControl) {

        this.callback?.onMediaControlChanged(audioTrack)
    }

    /**
     * Reported to the listener as the CallbackState.Reconnected state rather than a dedicated
     * call, whereas onReconnecting below keeps its own method.
     */
    override fun onReconnected() {
        this.callback?.onRoomStateChanged(CallbackState.Reconnected)
    }

    /**
     * Removal from the room reaches the listener as onRoomLeft, with no CallbackState attached.
     */
    override fun onRemovedFromRoom() {
        this.callback?.onRoomLeft()
    }

    override fun onRoomStateChanged(callbackStates: CallbackState) {
        this.callback?.onRoomStateChanged(callbackStates)
    }


    override fun onLocalMuteChanged(audioTrack: Boolean) {
        this.callback?.onLocalMuteChanged(audioTrack)
    }

    override fun onMuteStateChanged(
        localPeerUpdated: Boolean,
        remotePeerUpdated: Boolean
    ) {
        this.callback?.onMuteStateChanged(localPeerUpdated, remotePeerUpdated)
    }

    override fun onReconnecting() {
        this.callback?.onReconnecting()
    }

    override fun onSessionEnded() {
        this.callback?.onSessionEnded()
    }

    override fun onSessionStarted() {
        this.callback?.onSessionStarted()
    }

    /**
     * Single chat messages go to onMessageReceived, while batches arrive through
     * onMessagesReceived and go to onMessagesLoaded.
     */
    override fun onChatMessage(chat: ChatMessage) {
        this.callback?.onMessageReceived(chat)
    }

    override fun onRoomJoined(rtcRoomJoinedModel: RTCRoomJoinedModel) {
        this.callback?.onRoomJoined(rtcRoomJoinedModel)
    }

    /** The 100ms engine's SDK (the 100ms chat panel and people list send through it); null for other engines. */
    fun getHmsSdk() = (engine as? HmsRtcManager)?.getHmsSdk()
}
