package co.valmera.app.data.db.chat

import javax.inject.Inject

/** Keeps, for this run of the app, where each message's attachment was saved. */
class MessageAttachmentHelperImpl @Inject constructor() : MessageAttachmentHelper {
    private val paths = java.util.concurrent.ConcurrentHashMap<String, String>()

    override fun getAttachmentPath(messageId: String?): String? = messageId?.let { paths[it] }

    override fun saveAttachmentPath(messageId: String?, path: String?) {
        if (messageId != null && path != null) paths[messageId] = path
    }
}
