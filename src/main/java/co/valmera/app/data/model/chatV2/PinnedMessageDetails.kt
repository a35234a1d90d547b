package co.valmera.app.data.model.chatV2

/** A message pinned in a conversation, with who pinned it. */
class PinnedMessageDetails {
    var _conversationId: String? = null
    var _messageId: String? = null
    var messageText: String? = null
    var messageType: Int? = null
    var messageAttachmentType: String? = null
    var messageAttachmentUrl: String? = null
    var messageTime: String? = null
    var pinnedByUserId: Int? = null
    var pinnedByUserName: String? = null
    var title: String? = null
    var imageUrl: String? = null
    var description: String? = null
}
