package co.valmera.app.tests

import app.sollevik.SolleVikPresenter
import co.valmera.app.AppRunner
import co.valmera.app.ui.common.customgrading.CustomGradingActivity
import co.valmera.app.ui.common.sollevik.SolleVikActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GradingTest {

    @Test
    fun customGradingShowsTheServersGrades() {
        AppRunner("tutor").use { runner ->
            runner.launchDeeplink(CustomGradingActivity.SCREEN)
                .waitFor { it is CustomGradingActivity && runner.texts().any { t -> t.startsWith("A:") } }
            assertTrue(runner.texts().any { it.startsWith("A: 90% to 100%\nB: 75% to 89.99%") })
        }
    }

    @Test
    fun solleVikGetsItsPresenterFromTheFactory() {
        AppRunner("tutor").use { runner ->
            val activity = runner.launchDeeplink(SolleVikActivity.SCREEN).waitFor { it is SolleVikActivity }
            val presenter = (activity as SolleVikActivity).presenter as SolleVikPresenter
            assertTrue(presenter.isViewAttached)
        }
    }
}
