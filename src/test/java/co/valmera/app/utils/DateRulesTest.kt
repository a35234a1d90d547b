package co.valmera.app.utils

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class DateRulesTest {

    private val zone = TimeZone.getDefault()
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        Locale.setDefault(Locale.US)
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(zone)
        Locale.setDefault(locale)
    }

    @Test
    fun serverTimestampsAreReadAsUtcAndShownLocally() {
        assertEquals("31 Jan 2021", DateFormatter.convertDateFormat("2021-01-30T20:15:30.000Z", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy"))
        assertEquals("01:45 AM", DateUtils2.convertDateFormat("2021-01-30T20:15:30.000Z", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils2.TIME_FORMAT))
        assertNull(DateUtils2.formatDate("not a date", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
        assertEquals("1970-01-01T00:00:01.000Z", DateUtils2.DateFormatter.formatDate(1000L, isGmt = true))
    }

    @Test
    fun durationsParseToMillisAndRejectBadText() {
        assertEquals(3_723_000L, AppUtils.parseDuration("1:02:03"))
        assertEquals(150_000L, AppUtils.parseDuration("02:30"))
        assertEquals(0L, AppUtils.toLongValue("abc"))
        assertEquals("2:30", NumberUtils.getMillisToMinuteSeconds(150_000L, 1))
    }

    @Test
    fun attendanceStripRunsFromBatchStartToAWeekAfterTheSelectedDay() {
        val selected = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 10) }
        val start = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 8) }.time
        val days = AppUtils.getAttendanceDaysList(selected, 7, arrayListOf("2024-02-01"), start)
        assertEquals("2024-02-01", days.first())
        assertEquals("2024-03-08", days[1])
        assertEquals("2024-03-17", days.last())
        assertEquals(11, days.size)
    }
}
