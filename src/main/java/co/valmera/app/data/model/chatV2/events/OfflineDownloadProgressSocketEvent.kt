package co.valmera.app.data.model.chatV2.events

import com.google.gson.JsonObject

/** A download's progress on the app's event bus: {"progress":{"state","url","progress"?,"id"?}}. */
data class OfflineDownloadProgressSocketEvent(val response: JsonObject)
