package co.valmera.app.batchwork

import android.widget.EditText
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.ui.tutor.batchdetails.homework.BatchAssignmentsActivity
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CreateAssignmentTest {

    @Test
    fun tutorAddsAnAssignmentForTheWholeBatchAfterAShortTopicIsRefused() {
        AppRunner("tutor").use { runner ->
            runner.launch(deeplink(runner, "BATCH_ASSIGNMENTS", "PHY11", "11", "101"))
                .waitFor { it is BatchAssignmentsActivity && runner.texts().contains("Add assignment") }
            runner.tap("Add assignment")
            val form = runner.waitFor { it is AddHomeworkActivity && runner.texts().contains("All students") }
            val topic = form.findViewById<EditText>(R.id.et_topic)
            topic.setText("ab")
            runner.tap("Create assignment")
            assertEquals("Topic name must be more than 2 characters", ShadowToast.getTextOfLatestToast())
            topic.setText("Optics quiz")
            runner.tap("Create assignment")
            runner.waitFor { form.isFinishing }
            val added = batchwork(runner).getAsJsonArray("assignments").map { it.asJsonObject }
                .single { it.get("topic").asString == "Optics quiz" }
            assertEquals(11, added.get("batchId").asInt)
            assertEquals(3, added.getAsJsonArray("students").size())
            assertTrue(added.get("deadline").asString > added.get("startDate").asString)
        }
    }
}
