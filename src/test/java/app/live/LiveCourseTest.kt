package app.live

import android.view.View
import co.valmera.app.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import telberel.LivePurchasePopupFragment

@RunWith(RobolectricTestRunner::class)
class LiveCourseTest {

    @Test
    fun aTrialClassShowsItsCourseCardAndBuyingOpensThePopupThenTheUnpaidCheckout() {
        AppRunner("student").use { runner ->
            runner.launchDeeplink(LiveSessionActivity.SCREEN, "11")
            val live = runner.waitFor { "Course" in runner.texts() } as LiveSessionActivity
            runner.tap("Course")
            runner.waitFor { "Forces, motion and energy in six weeks" in runner.texts() }
            assertTrue(runner.texts().containsAll(listOf("Mechanics crash course", "6 weeks", "Use LIVE20 for 20% off")))

            runner.tap("Buy course")
            val popup = live.supportFragmentManager.findFragmentByTag(LivePurchasePopupFragment.TAG) as LivePurchasePopupFragment
            runner.waitFor { popup.view != null && "₹799/-" in runner.texts(popup.requireView()) }
            assertTrue(runner.texts(popup.requireView()).containsAll(listOf("₹799/-", "₹999/-", "20% off", "Use LIVE20 for 20% off")))

            popup.requireView().findViewById<View>(co.valmera.app.R.id.btnBuyNow).performClick()
            // The course's order: ₹999 less ₹200, in paise.
            assertEquals("79900", runner.waitFor { it.javaClass.simpleName == "CustomCheckoutActivity" }.intent.getStringExtra("PARAM_AMOUNT"))

            // Closing the card (its close button) takes it off the screen.
            live.viewModel.setMicOn(false)
            runner.waitFor { live.supportFragmentManager.findFragmentById(co.valmera.app.R.id.fragmentContainer) == null }
        }
    }
}
