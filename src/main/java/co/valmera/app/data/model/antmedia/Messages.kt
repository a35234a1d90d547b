package co.valmera.app.data.model.antmedia

/**
 * One row of the live-class chat: a text message (incoming or outgoing, by MessageType ordinal)
 * or a notice such as a raised hand (93) or a chat on/off change (98).
 */
data class Messages(
    var name: String,
    var message: String,
    var time: String,
    var messageType: Int,
    var connectionID: String,
    var isAllowed: Boolean,
    var imageUrl: String? = null,
    var isTutor: Boolean = false
)
