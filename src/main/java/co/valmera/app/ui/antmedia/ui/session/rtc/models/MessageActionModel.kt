package co.valmera.app.ui.antmedia.ui.session.rtc.models

import co.valmera.app.data.model.hms.PinnedChatData
import com.google.gson.Gson
import handraise.HandRaiseState

/** The sender of an RTC chat message. */
data class RTCServiceUser(
    val name: String,
    val imageUrl: String?,
    val platform: String,
    val userType: Int,
    val role: String?,
    val userId: String,
    val connectionId: String,
    val isHmsUser: Boolean = false
)

/** A chat message carried over the RTC session's message channel. */
data class ChatMessage(
    val id: String?,
    val message: String,
    val user: RTCServiceUser,
    val isPrivate: Boolean,
    val time: String
)

/** What an RTC session message asks the receivers to do. */
enum class MessageAction {
    NewChat, ChatUpdated, PrivateChatUpdated, CamUpdated, MicUpdated, HandraiseUpdated,
    HandraiseAction, PinMsgUpdated, UserBlocked, PollSubmitted, ScreenshareUpdated, StudentMic
}

/** The data of a MessageAction. */
sealed class MessageActionData {
    data class NewChat(val chatMessage: ChatMessage) : MessageActionData()
    data class ChatUpdated(val chat: Boolean) : MessageActionData()
    data class PrivateChatUpdated(val pc: Boolean) : MessageActionData()
    data class CamUpdated(val cam: Boolean) : MessageActionData()
    data class MicUpdated(val mic: Boolean) : MessageActionData()
    data class HandraiseUpdated(val hr: Boolean) : MessageActionData()
    data class HandraiseAction(val handraiseStatus: HandRaiseState) : MessageActionData()
    data class PinMsgUpdated(val pin: PinnedChatData) : MessageActionData()
    data class UserBlocked(val blocked: List<*>) : MessageActionData()
    data class StudentMic(val mic: Boolean) : MessageActionData()
    data class PollSubmitted(val pollData: co.valmera.app.data.model.antmedia.SubmitPollData) : MessageActionData()
    /** An action whose data this app does not read. */
    object None : MessageActionData()
}

/** An RTC session message: an action and its data, sent as JSON. */
data class MessageActionModel(val action: MessageAction, val data: MessageActionData, val user: RTCServiceUser? = null) {
    var userRole: String? = null
    val newChat: MessageActionData.NewChat? get() = data as? MessageActionData.NewChat
    val chatUpdated: MessageActionData.ChatUpdated? get() = data as? MessageActionData.ChatUpdated
    val privateChatUpdated: MessageActionData.PrivateChatUpdated? get() = data as? MessageActionData.PrivateChatUpdated
    val camUpdated: MessageActionData.CamUpdated? get() = data as? MessageActionData.CamUpdated
    val micUpdated: MessageActionData.MicUpdated? get() = data as? MessageActionData.MicUpdated
    val handraiseUpdated: MessageActionData.HandraiseUpdated? get() = data as? MessageActionData.HandraiseUpdated
    val handraiseAction: MessageActionData.HandraiseAction? get() = data as? MessageActionData.HandraiseAction
    val pinMsgUpdated: MessageActionData.PinMsgUpdated? get() = data as? MessageActionData.PinMsgUpdated
    val userBlocked: MessageActionData.UserBlocked? get() = data as? MessageActionData.UserBlocked
    val studentMic: MessageActionData.StudentMic? get() = data as? MessageActionData.StudentMic
}

fun MessageActionModel.toJson(): String = Gson().toJson(this)
