package co.valmera.app.library

import co.valmera.app.data.db.offlinePlayer.ContentHelperImpl
import co.valmera.app.data.db.offlinePlayer.ContentItem
import co.valmera.app.data.db.offlinePlayer.OfflineCourseItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The offline content table's rules, through db.AndroidSupportDatabase over the platform's SQLite. */
@RunWith(RobolectricTestRunner::class)
class OfflineContentDbTest {

    private val db = ContentHelperImpl()

    private fun item(id: String, course: Int, status: Int, courseName: String = "Physics 11") =
        ContentItem(id, "Video $id", null, status, "2", "u/$id", course, null, 1000L, courseName, null, 0, 0, null, null, null)

    @Test
    fun coursesHoldOnlyFinishedDownloads() {
        db.insertContent(item("1", 11, 3))
        db.insertContent(item("2", 11, 2))
        db.insertContent(item("3", 12, 3, "Chemistry 12"))
        assertEquals(listOf(OfflineCourseItem(1, 12, "Chemistry 12"), OfflineCourseItem(1, 11, "Physics 11")), db.courses.blockingGet())
        assertEquals(listOf("2"), db.getContentForCourse("11", 2).blockingGet().map { it.id })
        assertEquals(2, db.getContentListByCourseID(11).blockingGet().size)
        assertEquals(-1, db.getContentStatus("9"))
        db.removeCourseContent(11)
        assertEquals(listOf("3"), db.contentList.blockingGet().map { it.id })
    }

    @Test
    fun offlineViewsAndWatchTimeAreCounted() {
        db.insertContent(item("1", 11, 3).apply { videoCountAvailable = 5; videoDurationAvailable = 600L })
        db.insertContent(item("2", 11, 3))
        db.updateContentCountQuery("1", "t1", 4)
        db.updateContentCountQuery("1", "t2", 3)
        db.updateContentDurationQuery("1", "t3", 480L, 90L)
        db.updateContentDurationQuery("1", "t4", 500L, 0L)   // more time left than stored: nothing used
        db.updateContentDurationQuery("2", "t5", 300L, 10L)  // no stored limit: nothing used
        val one = db.getContent("1")!!
        assertEquals(listOf(3, 2, 120L, 500L, "t4"), listOf(one.videoCountAvailable, one.numOfflineViews, one.numOfflineDuration, one.videoDurationAvailable, one.lastAccessTimeStamp))
        assertEquals(0L, db.getContent("2")!!.numOfflineDuration)
    }

    @Test
    fun valuesGoInAsParameters() {
        db.insertContent(item("1", 11, 2))
        assertEquals(1, db.updateContentDownloadQuery("1", 3, "it's 10:00", 2048L))
        assertEquals(0, db.updateContentDownloadQuery("1' OR '1'='1", 4, "x", 0L))
        val one = db.getContent("1")!!
        assertEquals(listOf(3, "it's 10:00", 2048L), listOf(one.status, one.availabiltyTimeStamp, one.downloadSize))
        assertNull(db.getContent("x' OR '1'='1"))
    }
}
