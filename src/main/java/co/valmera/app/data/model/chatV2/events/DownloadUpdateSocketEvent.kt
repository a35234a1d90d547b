package co.valmera.app.data.model.chatV2.events

/** An offline download was changed from outside the list; isDeleted when it was removed. */
data class DownloadUpdateSocketEvent(val isDeleted: Boolean)
