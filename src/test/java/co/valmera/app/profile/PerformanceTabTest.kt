package co.valmera.app.profile

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.app.AppRunner
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.utils.DeeplinkNavigator
import com.github.mikephil.charting.charts.LineChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PerformanceTabTest {

    @Test
    fun batchTestsAreChartedAndTheFilterSheetNarrowsThemToOnlineTests() {
        AppRunner("tutor").use { runner ->
            val profile = runner.launch(samsPerformance(runner)).waitFor { it is UserProfileActivity && "3 tests" in runner.texts() }
            // The chart plots the batch tests, oldest first.
            val chart = find(profile.window.decorView) { it is LineChart && it.data != null } as LineChart
            assertEquals(listOf(70f, 48f, 90f), (0 until 3).map { chart.data.dataSets[0].getEntryForIndex(it).y })
            runner.tap("Filter")
            val sheet = ShadowDialog.getLatestDialog().window!!.decorView
            click(sheet, "Online test")
            click(sheet, "Apply")
            runner.waitFor { "1 tests" in runner.texts() }
            assertFalse("Algebra class test" in runner.texts())
        }
    }

    @Test
    fun theFilterSheetListsTheBatchesAndNarrowsTheTestsToOnesBatch() {
        AppRunner("tutor").use { runner ->
            runner.launch(samsPerformance(runner)).waitFor { it is UserProfileActivity && "3 tests" in runner.texts() }
            runner.tap("Filter")
            val sheet = ShadowDialog.getLatestDialog().window!!.decorView
            runner.waitFor { runner.texts(sheet).containsAll(listOf("Physics 11", "Maths 12")) }
            click(sheet, "Maths 12")
            click(sheet, "Apply")
            runner.waitFor { "1 tests" in runner.texts() }
            assertTrue("Algebra class test" in runner.texts())
        }
    }

    private fun samsPerformance(runner: AppRunner) = Intent(runner.app, SplashActivity::class.java).putExtra(
        DeeplinkNavigator.EXTRA_DEEPLINK, DeeplinkModel().apply { screen = "USER_PROFILE"; paramOne = "201"; paramTwo = "performance" })

    private fun click(root: View, text: String) = find(root) { it is TextView && it.text.toString() == text }!!.performClick()

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }
}
