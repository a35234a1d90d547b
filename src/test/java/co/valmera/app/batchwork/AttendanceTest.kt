package co.valmera.app.batchwork

import co.valmera.app.AppRunner
import co.valmera.app.ui.tutor.attendance.AttendanceActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AttendanceTest {

    @Test
    fun tutorMarksAClassAndPresentStaysPresent() {
        AppRunner("tutor").use { runner ->
            runner.launch(deeplink(runner, "ATTENDANCE", "11", "501", "2026-12-14"))
                .waitFor { it is AttendanceActivity && runner.texts().contains("Kabir Khan") }
            // The first row is Sam's; tapping Present on a present student keeps them present.
            runner.tap("Present")
            runner.tap("Present")
            runner.tap("Save attendance")
            runner.waitFor { batchwork(runner).getAsJsonObject("attendance").has("501|2026-12-14") }
            val marked = batchwork(runner).getAsJsonObject("attendance").getAsJsonObject("501|2026-12-14")
            assertEquals(1, marked.getAsJsonObject("201").get("isPresent").asInt)
            assertEquals(0, marked.getAsJsonObject("202").get("isPresent").asInt)
        }
    }
}
