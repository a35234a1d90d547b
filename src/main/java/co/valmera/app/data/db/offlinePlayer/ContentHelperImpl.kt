package co.valmera.app.data.db.offlinePlayer

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import co.valmera.app.ValmeraApplication
import db.AndroidSupportDatabase
import db.BoundQuery
import db.SupportDatabase
import io.reactivex.Single
import javax.inject.Inject

/** Keeps offline content in the app's database (OfflineContentSchema), one row per content id. */
class ContentHelperImpl @Inject constructor() : ContentHelper {

    private val database: SupportDatabase by lazy {
        AndroidSupportDatabase(object : SQLiteOpenHelper(ValmeraApplication.context, OfflineContentSchema.DATABASE, null, OfflineContentSchema.VERSION) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL(OfflineContentSchema.CREATE)
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
                // Version 1 kept each item as JSON in the table "content".
                db.execSQL("DROP TABLE IF EXISTS content")
                onCreate(db)
            }
        }.writableDatabase)
    }

    override fun getContentStatus(id: String): Int =
        database.query(BoundQuery("SELECT status FROM offline_content WHERE id = ?", id)).use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(0) else -1
        }

    override fun insertContent(contentItem: ContentItem) {
        database.execSQL(
            "INSERT OR REPLACE INTO offline_content (id, name, description, status, type, url, folder_id, vid_key, duration, " +
                "course_name, expiry_date, expiry_notified, is_expired, original_course_id, subscriber_id, content_hash_id, " +
                "original_live_session_id, host, last_seek, video_count_available, video_duration_available, video_max_duration, " +
                "video_max_count, is_count_restricted, is_duration_restricted, is_encrypted, is_synced, download_size, " +
                "last_sync_timestamp, last_access_timestamp, created_at, availability_timestamp, is_pdf_outside, file_name, " +
                "num_offline_views, num_offline_duration, expiry_date_course) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            with(contentItem) {
                arrayOf(
                    id, name, description, status, type, url, folderId, vidKey, duration, courseName, expiryDate, expiryNotified,
                    isExpired, originalCourseId, subscriberId, contentHashId, originalLiveSessionId, host, lastSeek,
                    videoCountAvailable, videoDurationAvailable, videoMaxDuration, videoMaxCount, isCountRestricted,
                    isDurationRestricted, isEncrypted, isSynced, downloadSize, lastSyncTimeStamp, lastAccessTimeStamp, createdAt,
                    availabiltyTimeStamp, isPdfOutside, fileName, numOfflineViews, numOfflineDuration, expiryDateCourse
                )
            }
        )
    }

    override fun removeContent(id: String) {
        database.execSQL("DELETE FROM offline_content WHERE id = ?", arrayOf(id))
    }

    override val courses: Single<List<OfflineCourseItem>>
        get() = Single.fromCallable {
            database.query(
                BoundQuery(
                    "SELECT COUNT(*), folder_id, MAX(course_name) FROM offline_content WHERE status = ? GROUP BY folder_id ORDER BY MAX(course_name)",
                    STATE_COMPLETED
                )
            ).use { cursor ->
                val list = ArrayList<OfflineCourseItem>()
                while (cursor.moveToNext()) list.add(OfflineCourseItem(cursor.getInt(0), cursor.getInt(1), cursor.getString(2)))
                list
            }
        }

    override val contentList: Single<List<ContentItem>>
        get() = Single.fromCallable { items("SELECT * FROM offline_content ORDER BY name") }

    override fun getContent(id: String?): ContentItem? =
        items("SELECT * FROM offline_content WHERE id = ?", id).firstOrNull()

    override fun getContentListByCourse(courseId: String?): Single<List<ContentItem>> =
        getContentForCourse(courseId.orEmpty(), STATE_COMPLETED)

    override fun getContentListByCourseID(courseId: Int): Single<List<ContentItem>> =
        Single.fromCallable { items("SELECT * FROM offline_content WHERE folder_id = ? ORDER BY name", courseId) }

    override fun getContentForCourse(courseId: String, status: Int): Single<List<ContentItem>> =
        Single.fromCallable { items("SELECT * FROM offline_content WHERE folder_id = ? AND status = ? ORDER BY name", courseId, status) }

    override fun removeCourseContent(courseId: Int) {
        database.execSQL("DELETE FROM offline_content WHERE folder_id = ?", arrayOf(courseId))
    }

    override fun updateContentDownloadQuery(id: String, state: Int, timeStamp: String, bytesDownloaded: Long): Int =
        database.updateTable(
            OfflineContentSchema.TABLE, SQLiteDatabase.CONFLICT_NONE,
            ContentValues().apply {
                put("status", state)
                put("availability_timestamp", timeStamp)
                put("download_size", bytesDownloaded)
            },
            "id = ?", arrayOf(id)
        )

    override fun updateContentAccessQuery(id: String?, time: String, isExpired: Int) {
        database.execSQL("UPDATE offline_content SET last_access_timestamp = ?, is_expired = ? WHERE id = ?", arrayOf(time, isExpired, id))
    }

    override fun updateContentCountQuery(id: String?, time: String, countAvailable: Int) {
        database.execSQL(
            "UPDATE offline_content SET video_count_available = ?, num_offline_views = num_offline_views + 1, " +
                "last_access_timestamp = ? WHERE id = ?",
            arrayOf(countAvailable, time, id)
        )
    }

    override fun updateContentDurationQuery(id: String?, time: String, durationAvailable: Long, lastSeek: Long) {
        // The watch time used is what the stored time left drops by; an unknown or growing time
        // left adds nothing.
        database.execSQL(
            "UPDATE offline_content SET num_offline_duration = num_offline_duration + MAX(IFNULL(video_duration_available, ?) - ?, 0), " +
                "video_duration_available = ?, last_seek = ?, last_access_timestamp = ? WHERE id = ?",
            arrayOf(durationAvailable, durationAvailable, durationAvailable, lastSeek, time, id)
        )
    }

    override fun updateContentLastSeekQuery(id: String?, time: String, lastSeek: Long) {
        database.execSQL("UPDATE offline_content SET last_seek = ?, last_access_timestamp = ? WHERE id = ?", arrayOf(lastSeek, time, id))
    }

    override fun updateContentOfflineCountQuery(id: String, count: Int) {
        database.execSQL("UPDATE offline_content SET num_offline_views = ? WHERE id = ?", arrayOf(count, id))
    }

    override fun updateCurrentWatchContentDurationQuery(id: String, time: String, durationAvailable: Long, lastSeek: Long, offlineDuration: Long) {
        database.execSQL(
            "UPDATE offline_content SET video_duration_available = ?, last_seek = ?, num_offline_duration = ?, " +
                "last_access_timestamp = ? WHERE id = ?",
            arrayOf(durationAvailable, lastSeek, offlineDuration, time, id)
        )
    }

    override fun syncContentQuery(
        id: String, maxCount: Int, countAvailable: Int, maxDuration: Long, durationAvailable: Long, lastSeek: Long,
        isDurationRestricted: Int, isCountRestricted: Int, time: String, courseExpiryTime: Long, courseName: String,
        originalCourseId: Int, subscriberId: Int
    ) {
        database.execSQL(
            "UPDATE offline_content SET video_max_count = ?, video_count_available = ?, video_max_duration = ?, " +
                "video_duration_available = ?, last_seek = ?, is_duration_restricted = ?, is_count_restricted = ?, " +
                "last_sync_timestamp = ?, expiry_date_course = ?, course_name = ?, original_course_id = ?, subscriber_id = ?, " +
                "is_synced = 1 WHERE id = ?",
            arrayOf(
                maxCount, countAvailable, maxDuration, durationAvailable, lastSeek, isDurationRestricted, isCountRestricted,
                time, courseExpiryTime, courseName, originalCourseId, subscriberId, id
            )
        )
    }

    private fun items(sql: String, vararg args: Any?): List<ContentItem> =
        database.query(BoundQuery(sql, *args)).use { cursor ->
            val list = ArrayList<ContentItem>()
            while (cursor.moveToNext()) list.add(cursor.toContentItem())
            list
        }

    private fun Cursor.toContentItem(): ContentItem {
        fun str(column: String): String? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }
        fun int(column: String): Int? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getInt(it) }
        fun long(column: String): Long? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getLong(it) }
        return ContentItem(
            str("id")!!, str("name"), str("description"), int("status")!!, str("type")!!, str("url"), int("folder_id")!!,
            str("vid_key"), long("duration")!!, str("course_name"), str("expiry_date"), int("expiry_notified")!!,
            int("is_expired")!!, int("original_course_id"), int("subscriber_id"), str("content_hash_id"),
            int("original_live_session_id")
        ).apply {
            host = str("host")
            lastSeek = long("last_seek")
            videoCountAvailable = int("video_count_available")!!
            videoDurationAvailable = long("video_duration_available")
            videoMaxDuration = long("video_max_duration")
            videoMaxCount = int("video_max_count")
            isCountRestricted = int("is_count_restricted")!!
            isDurationRestricted = int("is_duration_restricted")!!
            isEncrypted = int("is_encrypted")
            isSynced = int("is_synced")!!
            downloadSize = long("download_size")!!
            lastSyncTimeStamp = str("last_sync_timestamp")
            lastAccessTimeStamp = str("last_access_timestamp")
            createdAt = str("created_at")
            availabiltyTimeStamp = str("availability_timestamp")
            isPdfOutside = int("is_pdf_outside")
            setFileName(str("file_name"))
            numOfflineViews = int("num_offline_views")!!
            numOfflineDuration = long("num_offline_duration")!!
            expiryDateCourse = long("expiry_date_course")!!
        }
    }

    private companion object {
        /** Media3's Download.STATE_COMPLETED: the stored status of a finished download. */
        const val STATE_COMPLETED = 3
    }
}
