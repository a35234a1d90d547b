package co.valmera.app.data.model.chatV2.events

/** An offline download moved on (queued, progressing, done, failed): its content's id. */
data class DownloadSocketEvent(val id: String?)
