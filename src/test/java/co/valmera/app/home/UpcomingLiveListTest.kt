package co.valmera.app.home

import android.content.Intent
import android.view.ViewGroup
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.folders.LiveClassesActivity
import app.ui.upcominglive.UpcomingLiveActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.DeeplinkNavigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UpcomingLiveListTest {

    @Test
    fun theLiveCardsViewAllListsItsClassesUnderDayHeadersAndAStartedOneGoesLive() {
        AppRunner("tutor").use { runner ->
            val home = runner.launch().waitFor { it is HomeActivity && "What's new" in runner.texts() }
            runner.scrollFeedTo(home, "All live classes")
            runner.tap("All live classes")
            fun list(view: View): RecyclerView? = view as? RecyclerView
                ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
            val rows = list(ShadowDialog.getLatestDialog().window!!.decorView)!!
            runner.waitFor { rows.childCount == 2 }
            fun shown(id: Int) = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<View>(id).visibility == View.VISIBLE }
            // Classes on different days each get a date header; only the one that has started can be joined.
            assertEquals(listOf(true, true), shown(R.id.tv_upcoming_live_sheet_date))
            assertEquals(listOf(true, false), shown(R.id.tv_upcoming_go_live))
            rows.getChildAt(0).findViewById<View>(R.id.tv_upcoming_go_live).performClick()
            val opened = runner.waitFor { it !== home }.intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel
            assertEquals("live-chem", opened.paramOne)
        }
    }

    @Test
    fun upcomingLiveDeeplinkPagesTheLiveCardsClassesJoinOpensTheClassAndEditItsLiveClasses() {
        AppRunner("tutor").use { runner ->
            val screen = runner.launchDeeplink(UpcomingLiveActivity.SCREEN)
                .waitFor { it is UpcomingLiveActivity && "Reaction mechanisms" in runner.texts() }
            val pager = screen.findViewById<ViewPager>(R.id.vp_upcoming_live)
            fun page(title: String) = (0 until pager.childCount).map { pager.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tv_upcoming_live_title).text == title }
            fun opened(): Intent = shadowOf(screen).nextStartedActivity
            val start = 4102444800000L
            val date = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date(start))
            assertEquals(date, page("Reaction mechanisms").findViewById<TextView>(R.id.tv_upcoming_live_date).text.toString())
            // The started class can be joined, the later one not yet.
            assertEquals(View.GONE, page("Reaction mechanisms").findViewById<View>(R.id.tv_upcoming_go_live).visibility)
            page("Organic chemistry live").findViewById<View>(R.id.tv_upcoming_go_live).performClick()
            assertEquals("live-chem", (opened().getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel).paramOne)
            page("Reaction mechanisms").findViewById<View>(R.id.ll_upcoming_overview).performClick()
            val edit = opened()
            assertEquals(LiveClassesActivity::class.java.name, edit.component?.className)
            assertEquals("12", (edit.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel).paramOne)
        }
    }
}
