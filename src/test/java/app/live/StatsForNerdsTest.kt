package app.live

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.media3.common.VideoSize
import co.valmera.app.AppRunner
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.utils.DeeplinkNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatsForNerdsTest {

    private fun shown(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun theStatsOverlayShowsTheStreamsSizeAndHidesWhatThePlayerDoesNotKnow() {
        AppRunner("student").use { runner ->
            val deeplink = DeeplinkModel().apply { screen = LiveSessionActivity.SCREEN; paramOne = "live-stats" }
            runner.launch(Intent(runner.app, SplashActivity::class.java).putExtra(DeeplinkNavigator.EXTRA_DEEPLINK, deeplink))
            val live = runner.waitFor { "Stats for nerds" in runner.texts() } as LiveSessionActivity
            runner.tap("Stats for nerds")
            val overlay = live.supportFragmentManager.findFragmentByTag("StatsForNerdsFragment2") as DialogFragment
            // Nothing plays yet: only the close button shows.
            runner.waitFor { overlay.view != null }
            assertEquals(listOf("Close"), shown(overlay.requireView()))

            // The player reports the stream's size: the HLS rows for it appear.
            live.onVideoSizeChanged(VideoSize(1280, 720))
            runner.waitFor { "1280 px" in shown(overlay.requireView()) }
            assertEquals(listOf("Close", "Width", "1280 px", "Height", "720 px"), shown(overlay.requireView()))

            runner.waitFor { overlay.view!!.findViewById<View>(co.valmera.app.R.id.btnClose).performClick(); true }
            runner.waitFor { live.viewModel.statusObservable.value == true }
            assertTrue(overlay.dialog == null || !overlay.dialog!!.isShowing)
        }
    }
}
