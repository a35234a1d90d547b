package co.valmera.app.batchwork

import co.valmera.app.AppRunner
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity
import co.valmera.app.ui.tutor.batchdetails.homework.BatchAssignmentsActivity
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BatchAssignmentsTest {

    @Test
    fun tutorSeesAssignmentsByCategoryAndOpensTheSubmissions() {
        AppRunner("tutor").use { runner ->
            runner.launch(deeplink(runner, "BATCH_ASSIGNMENTS", "PHY11", "11", "101"))
                .waitFor { it is BatchAssignmentsActivity && runner.texts().contains("Newton's laws worksheet") }
            val texts = runner.texts()
            // Category headers in the server's order, each before its own assignments.
            assertEquals(listOf("Ongoing", "Vectors practice", "Upcoming", "Thermodynamics reading", "Completed", "Newton's laws worksheet"),
                texts.filter { it in setOf("Ongoing", "Upcoming", "Completed") || it.endsWith("practice") || it.endsWith("reading") || it.endsWith("worksheet") })
            assertTrue(texts.contains("Due 12 Dec 2026 · 2 of 3 submitted"))
            runner.tap("Newton's laws worksheet")
            runner.waitFor { it is HomeworkDetailActivity && runner.texts().contains("2 of 3 submitted") }
        }
    }

    @Test
    fun studentCannotOpenAnUpcomingAssignmentButOpensAnOngoingOne() {
        AppRunner("student").use { runner ->
            runner.launch(deeplink(runner, "BATCH_ASSIGNMENTS", "PHY11", "11", "101"))
                .waitFor { it is BatchAssignmentsActivity && runner.texts().contains("Vectors practice") }
            runner.tap("Thermodynamics reading")
            runner.tap("Vectors practice")
            runner.waitFor { it is StudentHomeworkDetailActivity && runner.texts().contains("Exercises 3.1 to 3.4") }
            assertEquals("Due 15 Jan 2099 · pending", runner.texts().last())
        }
    }
}
