package app.live

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.media3.common.VideoSize
import co.valmera.app.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatsForNerdsTest {

    @Test
    fun theStatsOverlayShowsTheStreamsSizeAndHidesWhatThePlayerDoesNotKnow() {
        AppRunner("student").use { runner ->
            runner.launchDeeplink(LiveSessionActivity.SCREEN, "live-stats")
            val live = runner.waitFor { "Stats for nerds" in runner.texts() } as LiveSessionActivity
            runner.tap("Stats for nerds")
            val overlay = live.supportFragmentManager.findFragmentByTag("StatsForNerdsFragment2") as DialogFragment
            // Nothing plays yet: only the close button shows.
            runner.waitFor { overlay.view != null }
            assertEquals(listOf("Close"), runner.texts(overlay.requireView()))

            // The player reports the stream's size: the HLS rows for it appear.
            live.onVideoSizeChanged(VideoSize(1280, 720))
            runner.waitFor { "1280 px" in runner.texts(overlay.requireView()) }
            assertEquals(listOf("Close", "Width", "1280 px", "Height", "720 px"), runner.texts(overlay.requireView()))

            runner.waitFor { overlay.view!!.findViewById<View>(co.valmera.app.R.id.btnClose).performClick(); true }
            runner.waitFor { live.viewModel.statusObservable.value == true }
            assertTrue(overlay.dialog == null || !overlay.dialog!!.isShowing)
        }
    }
}
