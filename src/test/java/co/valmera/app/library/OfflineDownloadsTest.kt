package co.valmera.app.library

import co.valmera.app.AppRunner
import co.valmera.app.batchwork.deeplink
import co.valmera.app.data.db.offlinePlayer.ContentItem
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity
import co.valmera.app.ui.common.offline.download.OfflineDownloadFilesActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OfflineDownloadsTest {

    /** A downloaded video of course 11, viewed offline [views] times. */
    private fun downloaded(id: String, name: String, views: Int) =
        ContentItem(id, name, null, 3, "2", "https://cdn.edu-app.example/v/$id.m3u8", 11, null, 750_000L, "Physics 11",
            null, 0, 0, 11, null, null).apply { videoMaxCount = 3; numOfflineViews = views }

    @Test
    fun syncThenFilesThenDelete() {
        AppRunner("student").use { runner ->
            val data = runner.app.dataManager
            data.insertContent(downloaded("502", "Introduction", 2))
            data.insertContent(downloaded("601", "Withdrawn video", 0))
            runner.launch(deeplink(runner, OfflineDownloadActivity.SCREEN))
                .waitFor { it is OfflineDownloadActivity && runner.texts().any { text -> text.startsWith("Physics 11 (") } }

            // The sync sends the 2 offline views; the server takes 601 back (no longer in the
            // course) and answers 1 view left of 3 for 502, whose counter starts again.
            runner.waitFor { data.getContent("601") == null && data.getContent("502")?.isSynced == 1 }
            val synced = data.getContent("502")!!
            assertEquals(listOf(1, 0), listOf(synced.videoCountAvailable, synced.numOfflineViews))

            // The list is read again once the sync answers: 2 items, or 1 when the removal came first.
            runner.tap(runner.texts().first { it.startsWith("Physics 11 (") })
            runner.waitFor { it is OfflineDownloadFilesActivity && runner.texts().contains("Introduction · Downloaded") }
            runner.tap("Delete")
            runner.waitFor { runner.texts().contains("No downloads yet") }
            assertEquals(-1, data.getContentStatus("502"))
        }
    }
}
