package co.valmera.app.batchwork

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import calendar.DayStripAdapter
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.tutor.attendance.AttendanceActivity
import co.valmera.app.ui.tutor.attendance.AttendanceCalendarActivity
import co.valmera.app.utils.DeeplinkNavigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

@RunWith(RobolectricTestRunner::class)
class AttendanceCalendarTest {

    @Test
    fun tutorPicksTheNextMondayAndOpensItsClassAttendance() {
        AppRunner("tutor").use { runner ->
            val screen = runner.launch(deeplink(runner, "ATTENDANCE_CALENDAR", "11"))
                .waitFor { it is AttendanceCalendarActivity && runner.texts().contains("ALL CLASSES") }
            val strip = screen.findViewById<RecyclerView>(R.id.rv_dates)
            val monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).toString()
            val index = (strip.adapter as DayStripAdapter).items.indexOfFirst { it.date == monday }
            strip.scrollToPosition(index)
            shadowOf(Looper.getMainLooper()).idle()
            strip.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
            val day = screen.findViewById<RecyclerView>(R.id.rv_timings)
            runner.waitFor { runner.texts(day).contains("Mechanics") && !runner.texts(day).contains("Optics") }
            day.getChildAt(0).performClick()
            runner.waitFor { it is AttendanceActivity }
        }
    }

    @Test
    fun theBatchWeekShowsEachClassAndAClassMoreOpensItsAttendanceOnItsNextDay() {
        AppRunner("tutor").use { runner ->
            val screen = runner.launch(deeplink(runner, "ATTENDANCE_CALENDAR", "11"))
                .waitFor { it is AttendanceCalendarActivity && it.findViewById<RecyclerView>(R.id.rv_batch_timings).childCount == 2 }
            val week = screen.findViewById<RecyclerView>(R.id.rv_batch_timings)
            assertEquals(listOf("Mechanics", "Monday,09:00 AM - 10:00 AM", "Tara Tutor", "Optics", "Wednesday,09:00 AM - 10:00 AM", "Tara Tutor"),
                runner.texts(week))
            week.getChildAt(1).performClick()
            val opened = runner.waitFor { it is AttendanceActivity }.intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel
            val wednesday = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.WEDNESDAY)).toString()
            assertEquals(listOf("11", "502", wednesday), listOf(opened.paramOne, opened.paramTwo, opened.paramThree))
        }
    }
}
