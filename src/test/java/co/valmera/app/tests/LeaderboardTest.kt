package co.valmera.app.tests

import androidx.fragment.app.FragmentActivity
import co.valmera.app.AppRunner
import co.valmera.app.ui.common.leaderboard.LeaderboardActivity
import co.valmera.app.ui.common.leaderboard.LeaderboardFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LeaderboardTest {

    private fun fragment(activity: android.app.Activity) =
        (activity as FragmentActivity).supportFragmentManager.fragments.first() as LeaderboardFragment

    @Test
    fun rankingPagesUntilTheLastPage() {
        AppRunner("student").use { runner ->
            val activity = runner.launchDeeplink(LeaderboardActivity.SCREEN, "7")
                .waitFor { it is LeaderboardActivity && runner.texts().any { t -> t.startsWith("1. ") } }
            // Sam's two tests of course 7 add up; the batches of the results are named.
            assertTrue(runner.texts().contains("Morning Batch, Evening Batch"))
            val presenter = fragment(activity).presenter!!
            // A full first page (20 of 22): not loading any more, and not the last page.
            assertFalse(presenter.isLoading)
            assertFalse(presenter.isLastPage)
            fragment(activity).loadMore()
            runner.waitFor { presenter.isLastPage }
            assertFalse(presenter.isLoading)
        }
    }

    @Test
    fun subjectivePositionsRankTheAttempt() {
        AppRunner("student").use { runner ->
            runner.launchDeeplink(LeaderboardActivity.SCREEN, "7", null, "9001")
                .waitFor { it is LeaderboardActivity && runner.texts().any { t -> t.startsWith("1. ") } }
            assertEquals(listOf("1. Ben Cole (17.0)", "2. Sam Student (14.0)", "3. Chen Wei (9.0)"),
                runner.texts().filter { it.matches(Regex("\\d\\. .*")) })
        }
    }
}
