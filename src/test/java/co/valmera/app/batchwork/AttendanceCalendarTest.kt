package co.valmera.app.batchwork

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import calendar.DayStripAdapter
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.ui.tutor.attendance.AttendanceActivity
import co.valmera.app.ui.tutor.attendance.AttendanceCalendarActivity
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
            runner.waitFor { runner.texts().contains("Mechanics") && !runner.texts().contains("Optics") }
            runner.tap("Mechanics")
            runner.waitFor { it is AttendanceActivity }
        }
    }
}
