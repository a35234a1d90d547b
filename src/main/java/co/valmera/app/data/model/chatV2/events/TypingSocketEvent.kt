package co.valmera.app.data.model.chatV2.events

/** Someone is typing in a conversation. */
class TypingSocketEvent {
    var _conversationId: String? = null
    var userName: String? = null
}
