/*
 * Relays a tutor's live-session controls and chat to other participants through one HMSSDK
 * instance held by a singleton. Five local flags (mic, camera, chat, hand raise, presenter) are
 * published together as peer metadata by updateTutorMeta, which every status setter calls; the
 * chat, mic and camera setters also broadcast a matching action type. setSdk must run first,
 * because until then every sdk?. call is skipped while the flags still change. sessionActive picks
 * the route for chat and polls: LiveChatManager when true, SDK messages otherwise.
 */
package h9

import co.valmera.app.data.model.antmedia.HandRaiseMessage
import co.valmera.app.data.model.antmedia.Messages
import co.valmera.app.data.model.antmedia.SendNewMessage
import co.valmera.app.data.model.antmedia.SubmitPollData
import co.valmera.app.data.model.hms.HMSMetaData
import co.valmera.app.utils.AppLogger
import com.google.gson.Gson
import live.hms.video.error.HMSException
import live.hms.video.sdk.HMSActionResultListener
import live.hms.video.sdk.HMSMessageResultListener
import live.hms.video.sdk.HMSSDK
import live.hms.video.sdk.models.HMSMessage
import live.hms.video.sdk.models.HMSPeer
import live.hms.video.sdk.models.role.HMSRole
import app.livechat.LiveChatManager
import live.session.MessageType
import java.util.Locale

object LiveChatSdkEvents {
    private const val TAG = "LiveSessionActivity LiveChatNEvents"

    /**
     * Null until setSdk and again after reset; while null, every SDK call in this object does
     * nothing.
     */
    private var sdk: HMSSDK? = null
    /**
     * When true, chat and polls go to LiveChatManager and no SDK message is sent for them.
     */
    private var sessionActive = false
    /**
     * The three status flags hold negations of the "enabled" arguments, so enabled=false stores
     * true here; only updateTutorMeta reads them.
     */
    private var chatDisabled = false
    private var tutorVideoDisabled = false
    private var tutorMicMuted = false
    private var handRaiseEnabled = false
    private var isPresenter = false

    fun getSdk(): HMSSDK? = sdk

    fun getChatDisabled(): Boolean = chatDisabled

    /**
     * Clears the SDK reference, the routing flag and the chat, camera and mic flags; it publishes
     * nothing.
     */
    fun reset() {
        sdk = null
        sessionActive = false
        chatDisabled = false
        tutorVideoDisabled = false
        tutorMicMuted = false
    }

    fun endLiveSession() {
        // The broadcast type END_LIVE_SESSION is what carries the event to every peer; the outcome
        // is only logged.
        sdk?.sendBroadcastMessage("", "END_LIVE_SESSION", object : HMSMessageResultListener {
            override fun onError(error: HMSException) {
                AppLogger.error(TAG, error.message)
            }

            override fun onSuccess(hmsMessage: HMSMessage) {
                AppLogger.debug(TAG, "end live session sent")
            }
        })
    }

    fun postParticipantChatStatus(enabled: Boolean) {
        AppLogger.debug(TAG, "postParticipantChatFeatureStatus: ")
        chatDisabled = !enabled
        val action = if (enabled) "CHAT_ENABLED" else "CHAT_DISABLED"
        // The metadata change and the broadcast are issued one after the other, and neither waits
        // for the other's result.
        updateTutorMeta()
        sdk?.sendBroadcastMessage("", action, object : HMSMessageResultListener {
            override fun onError(error: HMSException) {
                AppLogger.error(TAG, error.message)
            }

            override fun onSuccess(hmsMessage: HMSMessage) {
                AppLogger.debug(TAG, "poll submit success")
            }
        })
    }

    fun submitPoll(pollSubmissionData: SubmitPollData) {
        if (sessionActive) {
            LiveChatManager.getInstance().submitPoll(pollSubmissionData)
        } else {
            // Gson serialises the whole submission as the message body; uppercasing with
            // Locale.ROOT keeps the type POLL_SUBMITTED whatever the device locale is.
            val json = Gson().toJson(pollSubmissionData)
            sdk?.sendBroadcastMessage(json, "poll_submitted".uppercase(Locale.ROOT), object : HMSMessageResultListener {
                override fun onError(error: HMSException) {
                    AppLogger.error(TAG, error.message)
                }

                override fun onSuccess(hmsMessage: HMSMessage) {
                    AppLogger.debug(TAG, "poll submit success")
                }
            })
        }
    }

    fun postTutorAudioStatus(enabled: Boolean) {
        AppLogger.debug(TAG, "postTutorAudioStatus: ")
        tutorMicMuted = !enabled
        val action = if (enabled) {
            // Mutes the local audio track directly; with no local peer or track the mute is
            // skipped, but the flag and metadata still change.
            sdk?.getLocalPeer()?.audioTrack?.setMute(false)
            "TUTOR_MIC_UNMUTED"
        } else {
            sdk?.getLocalPeer()?.audioTrack?.setMute(true)
            "TUTOR_MIC_MUTED"
        }
        updateTutorMeta()
        sdk?.sendBroadcastMessage("", action, object : HMSMessageResultListener {
            override fun onError(error: HMSException) {
                AppLogger.error(TAG, error.message)
            }

            override fun onSuccess(hmsMessage: HMSMessage) {
                AppLogger.debug(TAG, "poll submit success")
            }
        })
    }

    fun postTutorHandRaiseStatus(isEnabled: Boolean) {
        AppLogger.debug(TAG, "postTutorHandRaiseStatus: isEnabled: $isEnabled")
        // Hand raise changes only the published metadata; no broadcast is sent for it.
        handRaiseEnabled = isEnabled
        updateTutorMeta()
    }

    fun postTutorVideoStatus(enabled: Boolean) {
        AppLogger.debug(TAG, "postTutorVideoStatus: ")
        tutorVideoDisabled = !enabled
        val action = if (enabled) {
            // Same pattern as the mic: the local video track is muted instead of being removed.
            sdk?.getLocalPeer()?.videoTrack?.setMute(false)
            AppLogger.debug(TAG, "video camera enabled")
            "TUTOR_VIDEO_ENABLED"
        } else {
            sdk?.getLocalPeer()?.videoTrack?.setMute(true)
            AppLogger.debug(TAG, "video camera disabled")
            "TUTOR_VIDEO_DISABLED"
        }
        updateTutorMeta()
        sdk?.sendBroadcastMessage("", action, object : HMSMessageResultListener {
            override fun onError(error: HMSException) {
                AppLogger.error(TAG, error.message)
            }

            override fun onSuccess(hmsMessage: HMSMessage) {
                AppLogger.debug(TAG, "poll submit success")
            }
        })
    }

    fun sendHandRaiseMessage(message: HandRaiseMessage, peer: HMSPeer) {
        AppLogger.debug(TAG, "sendHandraiseMessage: message: " + message.message + "; id: " + message.userId)
        // Nothing is sent when the text is null; otherwise the whole HandRaiseMessage goes as JSON
        // only to the given peer, with type HR_REQ_REJ.
        if (message.message != null) {
            sdk?.let {
                val json = Gson().toJson(message)
                it.sendDirectMessage(json, "HR_REQ_REJ", peer, object : HMSMessageResultListener {
                    override fun onError(error: HMSException) {
                        AppLogger.debug(TAG, "sendBroadcastMessage: onError: ")
                    }

                    override fun onSuccess(hmsMessage: HMSMessage) {
                        AppLogger.debug(TAG, "sendBroadcastMessage: onSuccess: ")
                    }
                })
            }
        }
    }

    fun sendChatMessage(message: Messages, isOnlyModConnected: Boolean, shouldSendToAllRole: Boolean) {
        if (sessionActive) {
            // Only the text reaches LiveChatManager on this route; the sender fields of the
            // Messages object are not used.
            LiveChatManager.getInstance().sendMessage(message.message)
        } else {
            // Keeps roles named exactly "tutor"; if getRoles gives null or nothing matches, the
            // list stays empty and the message is broadcast.
            val roles = sdk?.getRoles()
            val headlessRole = mutableListOf<HMSRole>()
            roles?.forEach { role ->
                if (role.name == "tutor") headlessRole.add(role)
            }

            // The local chat list gains the message only after the SDK confirms it: the echoed
            // JSON is parsed back into SendNewMessage and added as an outgoing message.
            val listener = object : HMSMessageResultListener {
                override fun onError(error: HMSException) {
                    AppLogger.error(TAG, error.message)
                }

                override fun onSuccess(hmsMessage: HMSMessage) {
                    val sentMessage = Gson().fromJson(hmsMessage.message, SendNewMessage::class.java)
                    LiveChatManager.getInstance().addMessage(
                        Messages(
                            name = sentMessage.user.name,
                            message = sentMessage.message,
                            time = sentMessage.sent_at,
                            messageType = MessageType.OUTGOING_MESSAGE.ordinal,
                            connectionID = sentMessage.user.id.toString(),
                            isAllowed = false,
                            imageUrl = sentMessage.user.imageUrl
                        )
                    )
                }
            }

            // Only the tutor roles get the message when it is not meant for everyone
            if (isOnlyModConnected && headlessRole.isNotEmpty() && !shouldSendToAllRole) {
                // All three conditions must hold. With isOnlyModConnected=true, one tutor role and
                // shouldSendToAllRole=false, the message goes as a group message; if any one
                // fails, it is broadcast instead.
                sdk?.sendGroupMessage(
                    LiveChatManager.getInstance().buildChatMessageJson(message.message, isOnlyModConnected),
                    "chat".uppercase(Locale.ROOT),
                    headlessRole,
                    listener
                )
            } else {
                // Both routes send the same JSON built from the text and isOnlyModConnected; only
                // the recipients differ.
                sdk?.sendBroadcastMessage(
                    LiveChatManager.getInstance().buildChatMessageJson(message.message, isOnlyModConnected),
                    "chat".uppercase(Locale.ROOT),
                    listener
                )
            }
        }
    }

    /**
     * Must be called before any sending method has an effect.
     */
    fun setSdk(sdk: HMSSDK?) {
        LiveChatSdkEvents.sdk = sdk
    }

    fun setSessionActive(sessionActive: Boolean) {
        LiveChatSdkEvents.sessionActive = sessionActive
    }

    /**
     * Replaces all five flags at once and publishes them in a single metadata change, without
     * touching tracks or broadcasting.
     */
    fun setUserMetaData(
        tutorMicMuted: Boolean,
        tutorVideoDisabled: Boolean,
        chatDisabled: Boolean,
        handRaiseEnabled: Boolean,
        isPresenter: Boolean
    ) {
        AppLogger.debug(TAG, "setUserMetaData: ")
        LiveChatSdkEvents.chatDisabled = chatDisabled
        LiveChatSdkEvents.tutorMicMuted = tutorMicMuted
        LiveChatSdkEvents.tutorVideoDisabled = tutorVideoDisabled
        LiveChatSdkEvents.handRaiseEnabled = handRaiseEnabled
        LiveChatSdkEvents.isPresenter = isPresenter
        updateTutorMeta()
    }

    /**
     * Rebuilds the whole metadata from every flag on each call. For example, mic unmuted, video
     * disabled, chat enabled and hand raise on give TUTOR_MIC_UNMUTED, TUTOR_VIDEO_DISABLED,
     * CHAT_ENABLED and HANDRAISE_ENABLED.
     */
    fun updateTutorMeta() {
        AppLogger.debug(TAG, "updateTutorMeta: ")
        val liveChatMeta = HMSMetaData(
            mic = if (!tutorMicMuted) "TUTOR_MIC_UNMUTED" else "TUTOR_MIC_MUTED",
            camera = if (!tutorVideoDisabled) "TUTOR_VIDEO_ENABLED" else "TUTOR_VIDEO_DISABLED",
            chat = if (!chatDisabled) "CHAT_ENABLED" else "CHAT_DISABLED",
            handRaise = if (handRaiseEnabled) "HANDRAISE_ENABLED" else "HANDRAISE_DISABLED",
            platform = "android",
            isPresenter = isPresenter
        )
        // Both callbacks are empty, so callers get no signal of whether the metadata change
        // succeeded.
        sdk?.changeMetadata(
            Gson().toJson(liveChatMeta),
            object : HMSActionResultListener {
                override fun onError(error: HMSException) {
                }

                override fun onSuccess() {
                }
            }
        )
    }
}
