/*
 * Carries the same tutor controls as LiveChatSdkEvents, but every effect goes through a
 * LiveSessionViewModel: mute changes through updateRtcMute, metadata through sendMetaData and
 * messages through sendRtcMessage. setViewModel must run before the other methods, because reading
 * an unset lateinit property throws. Only canPostChat and submitPoll check isInitialized. Chat and
 * polls prefer LiveSessionChatManager and fall back to RTC messages.
 */
package h9

import co.valmera.app.data.model.antmedia.Messages
import co.valmera.app.data.model.antmedia.OptionData
import co.valmera.app.data.model.antmedia.SubmitPollData
import co.valmera.app.data.model.hms.HMSMetaData
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageAction
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionData
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionModel
import co.valmera.app.ui.antmedia.ui.session.rtc.models.toJson
import co.valmera.app.utils.AppLogger
import app.rtc.HmsRtcManager
import app.livechat.LiveSessionChatManager
import app.liveclass.viewmodel.LiveSessionViewModel

object LiveChatViewModelEvents {
    private const val TAG = "LiveSessionActivity LiveChatNEvents"

    /**
     * Assigned only by setViewModel and never cleared, so reset keeps it.
     */
    private lateinit var viewModel: LiveSessionViewModel
    /**
     * sendChatMessage routes on this flag alone, whereas canPostChat and submitPoll check the
     * socket first.
     */
    private var sessionActive = false
    private var chatDisabled = false
    private var tutorVideoDisabled = false
    private var tutorMicMuted = false
    private var handRaiseEnabled = false
    private var isPresenter = false

    fun setViewModel(viewModel: LiveSessionViewModel) {
        this.viewModel = viewModel
    }

    fun getChatDisabled(): Boolean = chatDisabled

    fun canPostChat(): Boolean {
        // A connected socket is enough. Otherwise all three must hold: sessionActive is false, the
        // view model is set and RTC is active. For example, socket down, flag false and RTC active
        // give true.
        if (LiveSessionChatManager.getInstance().isSocketConnected()) return true

        return !sessionActive && ::viewModel.isInitialized && viewModel.isRtcActive()
    }

    /**
     * Clears the routing flag and the chat, camera and mic flags; the view model stays set.
     */
    fun reset() {
        sessionActive = false
        chatDisabled = false
        tutorVideoDisabled = false
        tutorMicMuted = false
    }

    fun postParticipantChatStatus(enabled: Boolean) {
        AppLogger.debug(TAG, "postParticipantChatFeatureStatus: ")
        // Only the flag and metadata change; no action message is sent on this route.
        chatDisabled = !enabled
        updateTutorMeta()
    }

    fun submitPoll(
        pollSubmissionData: SubmitPollData,
        optionData: OptionData
    ): Boolean {
        // The socket is checked first, so RTC is never used while it is connected. The result is
        // postPollResult's value, true once the RTC message is handed over, or false when neither
        // route is available.
        return when {
            LiveSessionChatManager.getInstance().isSocketConnected() -> {
                LiveSessionChatManager.getInstance().postPollResult(
                    pollSubmissionData
                )
            }
            !sessionActive && ::viewModel.isInitialized && viewModel.isRtcActive() -> {
                // The poll is wrapped as a PollSubmitted action and serialised with toJson before
                // it is broadcast as NewMessage.
                val messageData = MessageActionModel(
                    action = MessageAction.PollSubmitted,
                    data = MessageActionData.PollSubmitted(
                        pollData = pollSubmissionData
                    )
                )
                viewModel.sendRtcMessage(
                    message = messageData.toJson(),
                    messageType = "NewMessage",
                    messageMethodType = HmsRtcManager.MessageMethodType.BROADCAST_MESSAGE
                )
                true
            }
            else -> false
        }
    }

    fun postTutorAudioStatus(enabled: Boolean) {
        AppLogger.debug(TAG, "postTutorAudioStatus: ")
        tutorMicMuted = !enabled
        // shouldMute is always the inverse of enabled, and isVideo=false selects the audio track.
        if (enabled) {
            viewModel.updateRtcMute(isVideo = false, shouldMute = false)
        } else {
            viewModel.updateRtcMute(isVideo = false, shouldMute = true)
        }
        updateTutorMeta()
    }

    fun postTutorHandRaiseStatus(isEnabled: Boolean) {
        AppLogger.debug(TAG, "postTutorHandRaiseStatus: isEnabled: $isEnabled")
        handRaiseEnabled = isEnabled
        updateTutorMeta()
    }

    fun postTutorVideoStatus(enabled: Boolean) {
        AppLogger.debug(TAG, "postTutorVideoStatus: ")
        tutorVideoDisabled = !enabled
        if (enabled) {
            viewModel.updateRtcMute(isVideo = true, shouldMute = false)
        } else {
            viewModel.updateRtcMute(isVideo = true, shouldMute = true)
        }
        updateTutorMeta()
    }

    fun sendChatMessage(
        message: Messages,
        isOnlyModConnected: Boolean,
        shouldSendToAllRole: Boolean
    ) {
        if (sessionActive) {
            LiveSessionChatManager.getInstance().sendMessage(message.message)
        } else {
            // No role lookup happens here; the two flags alone choose GROUP_MESSAGE
            // (isOnlyModConnected true and shouldSendToAllRole false) or BROADCAST_MESSAGE, and
            // sendRtcMessage decides who is in the group.
            if (isOnlyModConnected && !shouldSendToAllRole) {
                viewModel.sendRtcMessage(
                    message = LiveSessionChatManager.getInstance()
                        .buildNewChatJson(message.message, isOnlyModConnected),
                    messageType = "NewMessage",
                    messageMethodType = HmsRtcManager.MessageMethodType.GROUP_MESSAGE
                )
            } else {
                viewModel.sendRtcMessage(
                    message = LiveSessionChatManager.getInstance()
                        .buildNewChatJson(message.message, isOnlyModConnected),
                    messageType = "NewMessage",
                    messageMethodType = HmsRtcManager.MessageMethodType.BROADCAST_MESSAGE
                )
            }
        }
    }

    fun setSessionActive(sessionActive: Boolean) {
        LiveChatViewModelEvents.sessionActive = sessionActive
    }

    /**
     * Sets all five flags together and then publishes them once.
     */
    fun setUserMetaData(
        tutorMicMuted: Boolean,
        tutorVideoDisabled: Boolean,
        chatDisabled: Boolean,
        handRaiseEnabled: Boolean,
        isPresenter: Boolean
    ) {
        AppLogger.debug(TAG, "setUserMetaData: ")
        LiveChatViewModelEvents.chatDisabled = chatDisabled
        LiveChatViewModelEvents.tutorMicMuted = tutorMicMuted
        LiveChatViewModelEvents.tutorVideoDisabled = tutorVideoDisabled
        LiveChatViewModelEvents.handRaiseEnabled = handRaiseEnabled
        LiveChatViewModelEvents.isPresenter = isPresenter
        updateTutorMeta()
    }

    fun updateTutorMeta() {
        AppLogger.debug(TAG, "updateTutorMeta: ")
        // Uses the same flag-to-string mapping as LiveChatSdkEvents; the object goes to the view
        // model unserialised.
        val liveChatMeta = HMSMetaData(
            mic = if (!tutorMicMuted) "TUTOR_MIC_UNMUTED" else "TUTOR_MIC_MUTED",
            camera = if (!tutorVideoDisabled) "TUTOR_VIDEO_ENABLED" else "TUTOR_VIDEO_DISABLED",
            chat = if (!chatDisabled) "CHAT_ENABLED" else "CHAT_DISABLED",
            handRaise = if (handRaiseEnabled) "HANDRAISE_ENABLED" else "HANDRAISE_DISABLED",
            platform = "android",
            isPresenter = isPresenter
        )
        viewModel.sendMetaData(liveChatMeta)
    }
}
