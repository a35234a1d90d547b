package co.valmera.app.batchwork

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity
import co.valmera.app.ui.tutor.batchdetails.homework.BatchAssignmentsActivity
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity
import com.google.gson.Gson
import com.xprep.library.doodling.DoodleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CreateAssignmentTest {

    /** A tutor's add form, opened from the batch's assignments. */
    private fun openForm(runner: AppRunner): Activity {
        runner.launch(deeplink(runner, "BATCH_ASSIGNMENTS", "PHY11", "11", "101"))
            .waitFor { it is BatchAssignmentsActivity && runner.texts().contains("Add assignment") }
        runner.tap("Add assignment")
        return runner.waitFor { it is AddHomeworkActivity && runner.texts().contains("All students") }
    }

    @Test
    fun tutorAddsAnAssignmentForTheWholeBatchAfterAShortTopicIsRefused() {
        AppRunner("tutor").use { runner ->
            val form = openForm(runner)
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

    @Test
    fun anAssignmentWithADocumentAndAPhotoListsBothOnItsDetail() {
        AppRunner("tutor").use { runner ->
            val form = openForm(runner)
            form.findViewById<EditText>(R.id.et_topic).setText("Lens diagrams")
            // The sheet's row opens the system's picker, which hands back the file.
            fun pick(row: Int, file: File) {
                runner.tap("Add attachment")
                ShadowDialog.getLatestDialog().findViewById<View>(row).performClick()
                val picker = shadowOf(form).nextStartedActivity
                shadowOf(form).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file.apply { writeText(name) })))
            }
            pick(R.id.ll_document, File(runner.app.cacheDir, "notes.pdf"))
            pick(R.id.ll_gallery, File(runner.app.cacheDir, "photo.jpg"))
            // A picked photo goes through the doodle editor first.
            val doodle = shadowOf(form).nextStartedActivity
            val edited = shadowOf(Robolectric.buildActivity(DoodleActivity::class.java, doodle).setup().get())
            shadowOf(form).receiveResult(doodle, edited.resultCode, edited.resultIntent)
            runner.tap("Create assignment")
            runner.waitFor { form.isFinishing }
            val added = batchwork(runner).getAsJsonArray("assignments").map { it.asJsonObject }
                .single { it.get("topic").asString == "Lens diagrams" }
            val files = added.getAsJsonArray("attachments").map { it.asJsonObject }
            assertEquals(listOf("photo.jpg", "notes.pdf"), files.map { it.get("fileName").asString })
            files.forEach { URL(it.get("url").asString).readText() }

            // The form starts it in five minutes; a student opens it once it has started.
            added.addProperty("startDate", java.time.Instant.now().minusSeconds(60).toString())
            val student = AppRunner.seedUser(runner.server, 1)
            runner.app.dataManager.accessToken = student.get("accessToken").asString
            runner.app.dataManager.currentUser = Gson().fromJson(student, UserBaseModel::class.java)
            runner.launch(deeplink(runner, "BATCH_ASSIGNMENTS", "PHY11", "11", "101"))
                .waitFor { it is BatchAssignmentsActivity && runner.texts().contains("Lens diagrams") }
            runner.tap("Lens diagrams")
            runner.waitFor { it is StudentHomeworkDetailActivity && runner.texts().contains("photo.jpg\nnotes.pdf") }
        }
    }
}
