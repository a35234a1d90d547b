package co.valmera.app.tests

import android.widget.PopupMenu
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.ui.tutor.home.HomeActivity
import com.github.mikephil.charting.charts.LineChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class StudentTestsTest {

    @Test
    fun studentsTestsTabShowsTheBatchsTestsAndTheirChartBySort() {
        AppRunner("student").use { runner ->
            runner.launch().waitFor { it is HomeActivity }
            runner.tap("Tests")
            // Offline first: the batch's one offline test, not taken yet.
            runner.waitFor { "Term exam" in runner.texts() }
            assertTrue(runner.texts().containsAll(listOf("Morning Batch", "5", "Absent")))
            assertTrue("Linear equations" !in runner.texts())

            runner.current!!.findViewById<android.view.View>(R.id.ivSort).performClick()
            val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.sort_option_online))
            runner.waitFor { "Linear equations" in runner.texts() }
            assertTrue(runner.texts().containsAll(listOf("40", "/100", "30", "/60")))
            // One point per online test by start time: marks as a share of the maximum, 0 when absent.
            val set = runner.current!!.findViewById<LineChart>(R.id.lcPerformance).data.dataSets[0]
            assertEquals(listOf(0f, 40f, 50f, 0f), (0 until set.entryCount).map { set.getEntryForIndex(it).y })
        }
    }

    @Test
    fun parentsTestsTabShowsTheLinkedChildsTests() {
        AppRunner("parent").use { runner ->
            runner.launch().waitFor { it is HomeActivity }
            runner.tap("Tests")
            runner.waitFor { runner.texts().containsAll(listOf("Morning Batch", "Term exam")) }
        }
    }
}
