package co.valmera.app.ui.antmedia.ui.session.rtc.models

import com.google.gson.Gson

/** The sender of an RTC chat message. */
data class RTCServiceUser(
    val name: String,
    val imageUrl: String?,
    val platform: String,
    val userType: Int,
    val role: String?,
    val userId: String,
    val connectionId: String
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
}

/** An RTC session message: an action and its data, sent as JSON. */
data class MessageActionModel(val action: MessageAction, val data: MessageActionData) {
    var userRole: String? = null
    val newChat: MessageActionData.NewChat? get() = data as? MessageActionData.NewChat
}

fun MessageActionModel.toJson(): String = Gson().toJson(this)
