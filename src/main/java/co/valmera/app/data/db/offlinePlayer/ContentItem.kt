package co.valmera.app.data.db.offlinePlayer

/** A content item kept for offline use, with its view limits and sync state. */
data class ContentItem(
    val id: String,
    val name: String?,
    val description: String?,
    var status: Int,
    var type: String,
    val url: String?,
    val folderId: Int,
    val vidKey: String?,
    val duration: Long,
    val courseName: String?,
    val expiryDate: String?,
    var expiryNotified: Int,
    var isExpired: Int,
    val originalCourseId: Int?,
    val subscriberId: Int?,
    val contentHashId: String?,
    val originalLiveSessionId: Int? = null
) {
    var host: String? = null
    var lastSeek: Long? = null
    var videoCountAvailable: Int = -1
    var videoDurationAvailable: Long? = null
    var videoMaxDuration: Long? = null
    var videoMaxCount: Int? = null
    var isCountRestricted: Int = 0
    var isDurationRestricted: Int = 0
    var isEncrypted: Int? = null
    var isSynced: Int = -1
    var downloadSize: Long = -1L
    var lastSyncTimeStamp: String? = null
    var lastAccessTimeStamp: String? = null
    var createdAt: String? = null
    var availabiltyTimeStamp: String? = null
    var isPdfOutside: Int? = null
    var fileName: String? = null
        private set

    /** The downloaded file's path. */
    fun setFileName(fileName: String?) {
        this.fileName = fileName
    }

    /** Views counted on this device since the last sync with the server. */
    var numOfflineViews: Int = 0

    /** Watch time (ms) counted on this device since the last sync with the server. */
    var numOfflineDuration: Long = 0L

    /** When the course of this content expires (epoch ms), as the server last sent it; 0 when unknown. */
    var expiryDateCourse: Long = 0L
}
