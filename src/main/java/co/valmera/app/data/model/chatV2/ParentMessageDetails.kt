package co.valmera.app.data.model.chatV2

/** The message that a reply answers, as the reply carries it. */
class ParentMessageDetails {
    var _messageId: String? = null
    var messageText: String? = null
    var senderUserId: Int? = null
    var senderUserName: String? = null
    var messageAttachmentUrl: String? = null
    var imageUrl: String? = null
    var title: String? = null
    var description: String? = null
}
