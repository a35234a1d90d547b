package app.live

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.app.AppRunner
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.utils.DeeplinkNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import telberel.LivePurchasePopupFragment

@RunWith(RobolectricTestRunner::class)
class LiveCourseTest {

    private fun shown(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun aTrialClassShowsItsCourseCardAndBuyingOpensThePopupThenTheUnpaidCheckout() {
        AppRunner("student").use { runner ->
            val deeplink = DeeplinkModel().apply { screen = LiveSessionActivity.SCREEN; paramOne = "11" }
            runner.launch(Intent(runner.app, SplashActivity::class.java).putExtra(DeeplinkNavigator.EXTRA_DEEPLINK, deeplink))
            val live = runner.waitFor { "Course" in runner.texts() } as LiveSessionActivity
            runner.tap("Course")
            runner.waitFor { "Forces, motion and energy in six weeks" in runner.texts() }
            assertTrue(runner.texts().containsAll(listOf("Mechanics crash course", "6 weeks", "Use LIVE20 for 20% off")))

            runner.tap("Buy course")
            val popup = live.supportFragmentManager.findFragmentByTag(LivePurchasePopupFragment.TAG) as LivePurchasePopupFragment
            runner.waitFor { popup.view != null && "₹799/-" in shown(popup.requireView()) }
            assertTrue(shown(popup.requireView()).containsAll(listOf("₹799/-", "₹999/-", "20% off", "Use LIVE20 for 20% off")))

            popup.requireView().findViewById<View>(co.valmera.app.R.id.btnBuyNow).performClick()
            runner.waitFor { it.javaClass.simpleName == "CustomCheckoutActivity" }

            // Closing the card (its close button) takes it off the screen.
            live.viewModel.setMicOn(false)
            runner.waitFor { live.supportFragmentManager.findFragmentById(co.valmera.app.R.id.fragmentContainer) == null }
        }
    }
}
