package offlineutils

import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadRequest
import co.valmera.app.data.db.offlinePlayer.ContentItem
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject

/**
 * The row saved for a content of a course: a video (its course as folder), not yet downloaded
 * (status -1), with the server's view limits; -1 and 0 stand for "not limited".
 */
fun ContentBaseModel.toContentItem(): ContentItem = ContentItem(
    id.toString(), name, description, status ?: -1, AppConstants.ContentType.VIDEO.value.toString(), url,
    courseId ?: -1, vidKey, durationInMiliSecond ?: 0L, courseName, expiryDate, 0, 0, originalCourseId, subscriberId,
    contentHashId, liveSessionId
).apply {
    host = this@toContentItem.host
    lastSeek = this@toContentItem.lastSeek
    videoCountAvailable = this@toContentItem.videoCountAvailable ?: -1
    videoDurationAvailable = this@toContentItem.videoDurationAvailable
    videoMaxDuration = this@toContentItem.videoMaxDuration
    videoMaxCount = this@toContentItem.videoMaxCount
    isCountRestricted = if (videoMaxCount == null || videoMaxCount == -1) 0 else 1
    isDurationRestricted = if (videoMaxDuration == null || videoMaxDuration == -1L) 0 else 1
    isEncrypted = securedDownloads
}

/** A download of the manager: {"id": content id, "url", "state", "progress"}. */
fun Download.toDownloadJson(): JsonObject = JsonObject().apply {
    addProperty("id", String(request.data))
    addProperty("url", request.uri.toString())
    addProperty("state", state)
    addProperty("progress", percentDownloaded.toDouble())
}

/** A request still waiting for its tracks: queued, at 0 %. */
fun DownloadRequest.toQueueJson(): JsonObject = JsonObject().apply {
    addProperty("id", String(data))
    addProperty("url", uri.toString())
    addProperty("state", Download.STATE_QUEUED)
    addProperty("progress", 0.0)
}
