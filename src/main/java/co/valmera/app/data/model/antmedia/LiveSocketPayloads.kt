package co.valmera.app.data.model.antmedia

import com.google.gson.annotations.SerializedName

/** The JSON bodies that the live chat socket sends and receives. */

/** A status request or notice: value 1 or 0 for the session. */
data class LiveSessionSocketCommonMessage(val value: Int, val uuid: String, val sessionId: String)

data class EmitMessageDetails(val type: Int, val text: String)

/** A chat message sent by this client. */
data class LiveSessionSocketEmitMessage(
    val sessionId: String,
    val messageDetails: EmitMessageDetails,
    val uuid: String,
    val action: String,
    val isLiveChat: Boolean
)

/** A chat message as the server relays it. */
data class LiveSessionSocketMessage(val messageDetails: MessageDetails) {
    data class MessageDetails(
        @SerializedName("_conversationId") val _conversationId: String,
        val userId: Int,
        val userName: String,
        val userType: Int,
        val userImageUrl: String?,
        val messageText: String,
        val messageTime: String
    )
}

data class User(val id: Int, val name: String, val imageUrl: String?)

/** A chat message of the session's history (chat_msgs) or of update_chat. */
data class SendNewMessage(
    val userId: String?,
    val sessionId: String,
    val message: String,
    val user: User,
    val sent_at: String,
    val connectionId: String? = null,
    val isSwipe: Boolean = false
)

/** The details the server sends on connect. Absent fields leave the state unchanged. */
data class LiveConversationDetails(val audioEnabled: Int?, val videoEnabled: Int?, val studentChatStatus: Int?)

data class JoinSession(
    val sessionId: String,
    val uid: String,
    val name: String,
    val connectionID: String,
    val isTutor: Boolean,
    val imageUrl: String?
)

data class ClassStarted(
    val sessionId: String,
    val streamKey: String,
    val cdnUrl: String?,
    val isVideoDisabled: Boolean,
    val isAudioDisabled: Boolean,
    val isChatDisabled: Boolean
)

data class ClassEnded(val sessionId: String, val expected: Boolean)

data class EndClass(val sessionId: String, val streamKey: String)

data class SessionDetails(val sessionId: String, val streamKey: String)
