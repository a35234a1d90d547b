package co.valmera.app.data.model.chatV2.events

import co.valmera.app.data.model.chatV2.MessageV2

/**
 * The socket's "message" event: type "add" carries the new message (also the acknowledgement of
 * a sent one, with its "mik"), "delete" the ids of deleted messages, "read" the last read id.
 */
class MessageSocketEvent {
    var type: String? = null
    var _conversationId: String? = null
    var message: MessageV2? = null
    var messageIdList: List<String>? = null
    var _messageId: String? = null
}
