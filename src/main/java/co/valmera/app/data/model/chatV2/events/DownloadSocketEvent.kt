package co.valmera.app.data.model.chatV2.events

/** An offline download's state was stored: the new state and its content's id (null when no row matches). */
data class DownloadSocketEvent(val state: Int, val id: String?)
