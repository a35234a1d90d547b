package co.valmera.app.library

import android.app.Activity
import android.net.Uri
import android.view.View
import androidx.media3.exoplayer.offline.Download
import androidx.recyclerview.widget.RecyclerView
import app.course.content.CourseContentActivity
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.batchwork.deeplink
import co.valmera.app.utils.AppConstants
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity
import co.valmera.app.ui.common.offline.download.OfflineDownloadFilesActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OfflineDownloadsTest {

    /** The download icon of a video's row on the course screen. */
    private fun downloadIcon(runner: AppRunner, screen: Activity, video: String): View {
        val list = screen.findViewById<RecyclerView>(R.id.rv_content)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { video in runner.texts(it) }
        return row.findViewById(R.id.iv_download)
    }

    /** Opens a course's screen, taps its video's download icon and waits for the list to show it downloaded. */
    private fun download(runner: AppRunner, courseId: String, course: String, video: String, contentId: String) {
        runner.launch(deeplink(runner, CourseContentActivity.SCREEN, courseId, course))
        val screen = runner.waitFor { it is CourseContentActivity && video in runner.texts() }
        downloadIcon(runner, screen, video).performClick()
        // Media3's manager finishes it; the stored state and the bus event redraw the row without its icon.
        runner.waitFor {
            runner.app.dataManager.getContentStatus(contentId) == Download.STATE_COMPLETED && downloadIcon(runner, screen, video).visibility == View.GONE
        }
    }

    @Test
    fun downloadsOfTwoCoursesListedApartAndDeletedOneByOne() {
        AppRunner("student").use { runner ->
            val data = runner.app.dataManager
            download(runner, "11", "Mechanics crash course", "Introduction", "502")
            download(runner, "12", "Algebra basics", "Free preview", "603")

            runner.launch(deeplink(runner, OfflineDownloadActivity.SCREEN))
                .waitFor { it is OfflineDownloadActivity && runner.texts().containsAll(listOf("Algebra basics (1)", "Mechanics crash course (1)")) }
            // Opening the list syncs the offline activity: the server's limits come back.
            runner.waitFor { data.getContent("502")?.isSynced == 1 && data.getContent("603")?.isSynced == 1 }
            assertEquals(3, data.getContent("603")!!.videoCountAvailable)

            runner.tap("Algebra basics (1)")
            runner.waitFor { it is OfflineDownloadFilesActivity && "Free preview · Downloaded" in runner.texts() }
            runner.tap("Delete")
            val tracker = runner.app.downloadTracker
            runner.waitFor {
                "No downloads yet" in runner.texts() && tracker.getDownload(Uri.parse("http://localhost:8089/files/603.m3u8")) == null
            }
            assertEquals(-1, data.getContentStatus("603"))
            assertEquals(Download.STATE_COMPLETED, data.getContentStatus("502"))
            assertEquals(Download.STATE_COMPLETED, tracker.getDownload(Uri.parse("http://localhost:8089/files/502.m3u8"))?.state)
        }
    }

    @Test
    fun aLockedDownloadWhoseSignedUrlFailsStillHidesTheLoader() {
        AppRunner("student").use { runner ->
            val data = runner.app.dataManager
            download(runner, "12", "Algebra basics", "Free preview", "603")
            data.insertContent(data.getContent("603")!!.apply { isEncrypted = AppConstants.YesNoFlag.YES.value })
            runner.launch(deeplink(runner, OfflineDownloadActivity.SCREEN))
                .waitFor { it is OfflineDownloadActivity && "Algebra basics (1)" in runner.texts() }
            // The signed-url request fails.
            data.accessToken = "expired"
            runner.tap("Algebra basics (1)")
            val files = runner.waitFor { it is OfflineDownloadFilesActivity && "Free preview · Downloaded" in runner.texts() }
            runner.waitFor { files.findViewById<View>(R.id.pb_offline).visibility == View.GONE }
        }
    }
}
