package co.valmera.app.data.db.offlinePlayer

import io.reactivex.Single

/** Content downloaded for offline use. */
interface ContentHelper {

    /** The download status of the content with this id; -1 when it was never saved. */
    fun getContentStatus(id: String): Int

    /** Saves the content, replacing an earlier copy with its id. */
    fun insertContent(contentItem: ContentItem)

    fun removeContent(id: String)

    /** The courses with downloaded content, with how many items each holds. */
    val courses: Single<List<OfflineCourseItem>>

    /** Every saved content item, downloaded or not. */
    val contentList: Single<List<ContentItem>>

    /** The content with this id, or null. */
    fun getContent(id: String?): ContentItem?

    /** The downloaded content of a course (course id as text). */
    fun getContentListByCourse(courseId: String?): Single<List<ContentItem>>

    /** Every saved item of a course, whatever its download state. */
    fun getContentListByCourseID(courseId: Int): Single<List<ContentItem>>

    /** The items of a course in one download state (Media3's Download.STATE_*). */
    fun getContentForCourse(courseId: String, status: Int): Single<List<ContentItem>>

    fun removeCourseContent(courseId: Int)

    /** Stores a download's new state and size; returns the number of rows changed. */
    fun updateContentDownloadQuery(id: String, state: Int, timeStamp: String, bytesDownloaded: Long): Int

    /** Records an access to the content at time, with its expiry flag. */
    fun updateContentAccessQuery(id: String?, time: String, isExpired: Int)

    /** Stores the views left and counts one view made offline. */
    fun updateContentCountQuery(id: String?, time: String, countAvailable: Int)

    /** Stores the watch time left and the last position; the time used is added to the offline duration. */
    fun updateContentDurationQuery(id: String?, time: String, durationAvailable: Long, lastSeek: Long)

    fun updateContentLastSeekQuery(id: String?, time: String, lastSeek: Long)

    /** Sets the views counted offline (0 once they were sent). */
    fun updateContentOfflineCountQuery(id: String, count: Int)

    /** Stores the watch time left, the last position and the watch time counted offline. */
    fun updateCurrentWatchContentDurationQuery(id: String, time: String, durationAvailable: Long, lastSeek: Long, offlineDuration: Long)

    /**
     * Applies the server's values for one content: its limits, what is left of them, the last
     * position and the course's expiry, and marks it synced at time.
     */
    fun syncContentQuery(
        id: String, maxCount: Int, countAvailable: Int, maxDuration: Long, durationAvailable: Long, lastSeek: Long,
        isDurationRestricted: Int, isCountRestricted: Int, time: String, courseExpiryTime: Long, courseName: String,
        originalCourseId: Int, subscriberId: Int
    )
}
