package co.valmera.app.home

import android.os.Looper
import android.view.ViewGroup
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.ui.upcominglive.UpcomingLiveAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
    fun upcomingPagerShowsDateThenTimeAndTurnsLiveWhenTheClassStarts() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val joined = ArrayList<String>()
        val adapter = UpcomingLiveAdapter(activity, object : UpcomingLiveAdapter.UpcomingLiveListener {
            override fun onJoinRequested(upcomingLiveModel: UpcomingLiveModel, position: Int) { joined += upcomingLiveModel.title!! }
            override fun onEditRequested(upcomingLiveModel: UpcomingLiveModel, position: Int) {}
            override fun onEditItem(upcomingLiveModel: UpcomingLiveModel, position: Int) {}
        }, AppConstants.UserType.STUDENT.value, false, CoroutineScope(Dispatchers.Main))
        val pager = ViewPager(activity).apply { this.adapter = adapter }
        activity.setContentView(pager)
        val start = System.currentTimeMillis() + 60_000
        adapter.setData(true, false, arrayListOf(UpcomingLiveModel(title = "Optics", scheduleTime = start)))
        shadowOf(Looper.getMainLooper()).idle()
        val date = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date(start))
        assertEquals(date, pager.findViewById<TextView>(R.id.tv_trial_live_date).text.toString())
        val join = pager.findViewById<TextView>(R.id.tv_trial_go_live)
        assertEquals(View.GONE, join.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(View.VISIBLE, join.visibility)
        join.performClick()
        assertEquals(listOf("Optics"), joined)
    }
}
