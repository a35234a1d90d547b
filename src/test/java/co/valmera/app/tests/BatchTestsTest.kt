package co.valmera.app.tests

import android.os.Looper
import androidx.appcompat.widget.SearchView
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.ui.student.testdetails.givetest.WebTestActivity
import co.valmera.app.ui.tutor.batchdetails.tests.BatchTestsActivity
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BatchTestsTest {

    @Test
    fun studentAttemptsATestThroughItsLink() {
        AppRunner("student").use { runner ->
            runner.launchDeeplink(BatchTestsActivity.SCREEN, "MATH31", "31", "101")
                .waitFor { it is BatchTestsActivity && runner.texts().contains("Quadratics") }
            val texts = runner.texts()
            // Ongoing tests under their date header; one attempt of two used; the peer challenge card.
            assertTrue(texts.containsAll(listOf("Ongoing", "* 1 attempts left", "Reattempt test", "Peer challenges in Morning Batch", "2/5")))
            runner.tap("Attempt test")
            // Quadratics is a PRO_PROFS test: its link opens the web test screen.
            runner.waitFor { it is WebTestActivity }
            assertEquals(listOf("Quadratics"), runner.texts())
        }
    }

    @Test
    fun tutorSearchesAndOpensATestsPerformance() {
        AppRunner("tutor").use { runner ->
            val activity = runner.launchDeeplink(BatchTestsActivity.SCREEN, "MATH32", "32", "101")
                .waitFor { it is BatchTestsActivity && runner.texts().contains("Weekly quiz 1") }
            assertTrue(runner.texts().contains("Add test"))
            activity.findViewById<SearchView>(R.id.search_view).setQuery("quiz 2", false)
            // The search waits for the typing to pause for half a second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            runner.waitFor { runner.texts().contains("Weekly quiz 21") }
            assertEquals(listOf("Weekly quiz 2", "Weekly quiz 20", "Weekly quiz 21"), runner.texts().filter { it.startsWith("Weekly") })
            runner.tap("Weekly quiz 20")
            runner.waitFor { it is TestPerformanceActivity }
            assertEquals("Weekly quiz 20", runner.texts().first())
        }
    }

    @Test
    fun tutorSeesEachStudentsMarksOrAbsenceInATest() =
        assertEquals(listOf("Quadratics", "Sam Student: 30/60\nBen Cole: Absent\nChen Wei: Absent"), resultsOf("tutor", "Quadratics"))

    @Test
    fun studentSeesTheirOwnMarksInATest() =
        assertEquals(listOf("Linear equations", "Sam Student: 40/100"), resultsOf("student", "Linear equations"))

    /** The texts of the results screen that a tap on one of MATH31's tests opens. */
    private fun resultsOf(user: String, test: String): List<String> = AppRunner(user).use { runner ->
        runner.launchDeeplink(BatchTestsActivity.SCREEN, "MATH31", "31", "101")
            .waitFor { it is BatchTestsActivity && runner.texts().contains(test) }
        runner.tap(test)
        runner.waitFor { it is TestPerformanceActivity && runner.texts().size == 2 }
        runner.texts()
    }
}
