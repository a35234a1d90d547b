package co.valmera.app.home

import co.valmera.app.AppRunner
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.DeeplinkNavigator
import com.webengage.sdk.android.WebEngage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeCardsTest {

    @Test
    fun homeTabShowsTheServersCardsAndACardTapSendsItsEventAndOpensItsDeeplink() {
        AppRunner("tutor").use { runner ->
            // The tutor's cards in the seed; the students' feedback card is not among them.
            val expected = listOf("What's new", "Live classes are here", "See how", "Sell your courses online", "Share now")
            val home = runner.launch().waitFor { it is HomeActivity && runner.texts().containsAll(expected) }
            assertTrue("How was Algebra Basics?" !in runner.texts())
            runner.tap("See how")
            val event = WebEngage.get().analytics().trackedEvents.last()
            assertEquals("info_1_card", event.name)
            assertEquals("home_info_cache", event.attributes["source"])
            runner.waitFor { it !== home }
            val opened = runner.current!!.intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel
            assertEquals("HOME", opened.screen)
        }
    }
}
