package co.valmera.app.data.model.chatV2.events

/** A change to a conversation itself (the socket's "conversation" event). */
class ConversationSocketEvent {
    var type: String? = null
    var _conversationId: String? = null
}
