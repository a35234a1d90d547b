package co.valmera.app.home

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.DeeplinkNavigator
import com.webengage.sdk.android.WebEngage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The tutor's list and pager cards: each shows its content, and a tap sends its event and opens its deeplink. */
@RunWith(RobolectricTestRunner::class)
class HomeCards2Test {

    private fun AppRunner.home(): Activity = launch().waitFor { it is HomeActivity && "What's new" in texts() }

    /** Scrolls the feed card by card until all the texts show. */
    private fun AppRunner.show(home: Activity, vararg expected: String) {
        val feed = home.findViewById<RecyclerView>(R.id.rv_home_cards)
        for (position in 0 until feed.adapter!!.itemCount) {
            feed.scrollToPosition(position)
            waitFor(1) { true }
            if (texts().containsAll(expected.toList())) return
        }
        throw AssertionError("Missing ${expected.toList() - texts().toSet()} in ${texts()}")
    }

    /** Taps the text on home and returns the deeplink of the screen the tap opened (home stays current). */
    private fun tapOpens(home: Activity, text: String): DeeplinkModel {
        var view: View? = find(home.window.decorView) { it is TextView && it.text.toString() == text && it.isShown }!!
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val started = shadowOf(home).nextStartedActivity
        return started.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    private fun lastEvent() = WebEngage.get().analytics().trackedEvents.last().name

    @Test
    fun pagerCardsShowTheirPagesAndATapSendsItsEventAndOpensItsDeeplink() {
        AppRunner("tutor").use { runner ->
            val home = runner.home()
            // Live session page: its label, its icon label and its date label ("Starts " and the start).
            runner.show(home, "Your live sessions", "Physics doubt session", "LIVE", "12 concepts")
            assertTrue(runner.texts().any { it.startsWith("Starts 2099-") })
            assertEquals("live-session-physics", tapOpens(home, "Physics doubt session").paramOne)
            assertEquals("live_session_card", lastEvent())

            // A class that has started shows the live label and its join CTA.
            runner.show(home, "Organic chemistry live", "Chemistry 12", "Dr. Rao", "Live now", "Join class")
            assertEquals("live-chem", tapOpens(home, "Join class").paramOne)
            assertEquals("carousel_cards_with_text_4_card", lastEvent())

            runner.show(home, "Summer sale", "Calculus bundle", "Grab offer")
            assertEquals("banner-calc", tapOpens(home, "Calculus bundle").paramOne)
            assertEquals("course_banner_carousel_card", lastEvent())
        }
    }

    @Test
    fun listCardsShowTheirRowsAndATapSendsItsEventAndOpensItsDeeplink() {
        AppRunner("tutor").use { runner ->
            val home = runner.home()
            runner.show(home, "Get started", "Add your first course", "Upload a video or a PDF", "2 min")
            assertEquals("onboard-course", tapOpens(home, "Add your first course").paramOne)

            runner.show(home, "Popular topics", "Algebra", "Geometry")
            assertEquals("topic-geometry", tapOpens(home, "Geometry").paramOne)
            assertEquals("staggered_text_card", lastEvent())

            // A tile with a heading shows it.
            runner.show(home, "Your week", "Fees collected")
            assertEquals("tile-fees", tapOpens(home, "Fees collected").paramOne)
            assertEquals("stats_tiles_card_v2", lastEvent())

            // A dated row reads text1, the date and no text2; an undated row its sub-heading.
            runner.show(home, "Tests to check", "Physics unit test", "No due date")
            val due = runner.texts().first { it.startsWith("Due ") }
            assertTrue(due, due.contains("2099") && !due.endsWith("null"))
            assertEquals("test-physics", tapOpens(home, "Physics unit test").paramOne)
            assertEquals("text_list_card", lastEvent())

            // A payment card: its texts, its footer and its emblem.
            runner.show(home, "Fees due", "Riya Sharma", "Physics 11", "Rs 2,500", "Due date", "Overdue")
            assertEquals("fee-riya", tapOpens(home, "Riya Sharma").paramOne)
            assertEquals("payment_carousel_card", lastEvent())
        }
    }
}
