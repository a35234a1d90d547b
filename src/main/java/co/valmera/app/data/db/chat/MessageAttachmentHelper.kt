package co.valmera.app.data.db.chat

/** Stored attachments of chat messages. */
interface MessageAttachmentHelper {
    /** Where a message's attachment was saved on this device, or null. */
    fun getAttachmentPath(messageId: String?): String?

    fun saveAttachmentPath(messageId: String?, path: String?)
}
