package co.valmera.app.library

import android.view.ViewGroup
import androidx.media3.ui.PlayerView
import app.course.content.CourseContentActivity
import co.valmera.app.AppRunner
import co.valmera.app.data.db.offlinePlayer.ContentItem
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** SubscriberUpdater run by the player: a view left in it reaches the server and the offline quota. */
@RunWith(RobolectricTestRunner::class)
class SubscriberUpdaterTest {

    @Test
    fun aVideoLeftInThePlayerIsSentAsAViewAndTakenOffTheOfflineQuota() {
        AppRunner("student").use { runner ->
            val data = runner.app.dataManager
            data.insertContent(ContentItem("603", "Free preview", null, 3, "2", null, 12, null, 0L, null, null, 0, 0, null, null, null)
                .apply { videoCountAvailable = 3 })
            runner.launchDeeplink(CourseContentActivity.SCREEN, "12", "Algebra basics")
                .waitFor { it is CourseContentActivity && "4:10" in runner.texts() }
            runner.tap("4:10")
            val player = runner.waitFor { it is OnlineExoPlayerActivity }
            (player.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as PlayerView).player!!.seekTo(120_000)
            player.finish()
            val activity = runner.server.data().getAsJsonObject("offline").getAsJsonArray("activity")
            runner.waitFor { activity.toString().contains("\"views\":1") && data.getContent("603")!!.videoCountAvailable == 2 }
            val totals = activity.single().asJsonObject
            assertEquals("603 1 120", "${totals.get("contentId").asString} ${totals.get("views").asInt} ${totals.get("duration").asLong}")
        }
    }
}
