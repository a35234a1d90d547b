package co.valmera.app.home

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.ui.upcominglive.UpcomingLiveAdapter
import app.ui.upcominglive.UpcomingLiveAdapter2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import co.valmera.app.R
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class UpcomingLiveListTest {

    @Test
    fun classesOfOneDayShareADayHeaderAndALiveClassGoesLive() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val joined = ArrayList<String>()
        val adapter = UpcomingLiveAdapter2(object : UpcomingLiveAdapter2.UpcomingLiveListener {
            override fun onDotMenuClick(view: View, item: UpcomingLiveModel, position: Int) {}
            override fun onEditClick(item: UpcomingLiveModel, position: Int) {}
            override fun onItemClick(item: UpcomingLiveModel, position: Int) { joined += item.title!! }
        }, AppConstants.UserType.STUDENT.value, false)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(FrameLayout(activity).apply { addView(list) })
        fun at(days: Int, hour: Int) = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, days); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0)
        }.timeInMillis
        val now = System.currentTimeMillis() - 60_000
        adapter.updateList(true, arrayListOf(
            UpcomingLiveModel(title = "Optics", scheduleTime = now),
            UpcomingLiveModel(title = "Waves", scheduleTime = at(1, 9)),
            UpcomingLiveModel(title = "Sound", scheduleTime = at(1, 17)),
            UpcomingLiveModel(title = "Heat", scheduleTime = at(2, 9))))
        shadowOf(Looper.getMainLooper()).idle()
        val headers = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_upcoming_live_sheet_date) }
        assertEquals(listOf(true, true, false, true), headers.map { it.visibility == View.VISIBLE })
        val goLive = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_upcoming_go_live) }
        assertEquals(listOf(true, false, false, false), goLive.map { it.visibility == View.VISIBLE })
        goLive[0].performClick()
        assertEquals(listOf("Optics"), joined)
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
