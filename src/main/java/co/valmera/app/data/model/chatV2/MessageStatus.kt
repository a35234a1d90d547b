package co.valmera.app.data.model.chatV2

/** Where a sent message stands: not yet sent (or failed), sent to the server, read by the other side. */
enum class MessageStatus(val status: Int) { NOT_SENT(0), SENT(1), READ(2) }
