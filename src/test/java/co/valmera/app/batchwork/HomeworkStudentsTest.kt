package co.valmera.app.batchwork

import app.homework.HomeworkStudentsActivity
import co.valmera.app.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeworkStudentsTest {

    @Test
    fun submittedStudentsAreApprovedTogether() {
        AppRunner("tutor").use { runner ->
            runner.launch(deeplink(runner, "ASSIGNMENT_STUDENTS", "901"))
                .waitFor { it is HomeworkStudentsActivity && runner.texts().contains("Sam Student · Waiting for approval") }
            // Only submissions are listed: the student who has not submitted stays out.
            assertEquals(listOf("2 of 3 submitted", "Approve all", "Sam Student · Waiting for approval", "Riya Rao · Approved"), runner.texts())
            runner.tap("Approve all")
            runner.waitFor { runner.texts().contains("Sam Student · Approved") }
            val pending = batchwork(runner).getAsJsonArray("assignments")[0].asJsonObject.getAsJsonArray("students")[2].asJsonObject
            assertEquals(0, pending.get("isApproved").asInt)
        }
    }
}
