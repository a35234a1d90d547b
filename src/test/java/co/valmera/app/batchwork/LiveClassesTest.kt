package co.valmera.app.batchwork

import android.widget.EditText
import app.folders.LiveClassesActivity
import co.valmera.app.AppRunner
import co.valmera.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveClassesTest {

    private fun sessions(runner: AppRunner) =
        batchwork(runner).getAsJsonArray("liveSessions").map { it.asJsonObject }

    @Test
    fun tutorStartsEditsEndsAndDeletesAgoraClasses() {
        AppRunner("tutor").use { runner ->
            val screen = runner.launch(deeplink(runner, "BATCH_LIVE_CLASSES", "11", "agora"))
                .waitFor { it is LiveClassesActivity && runner.texts().contains("Kinematics doubts") }
            val title = screen.findViewById<EditText>(R.id.et_session_title)
            title.setText("Optics revision")
            runner.tap("Start live class")
            runner.waitFor { title.text.isEmpty() && runner.texts().contains("Optics revision") }
            assertEquals("agora", sessions(runner).last().get("stackType").asString)
            runner.tap("Kinematics doubts")
            runner.waitFor { runner.texts().contains("Save changes") }
            title.setText("Kinematics recap")
            runner.tap("Save changes")
            runner.waitFor { title.text.isEmpty() && runner.texts().contains("Kinematics recap") }
            runner.tap("End ongoing class")
            runner.waitFor { !runner.texts().contains("Kinematics recap") && !runner.texts().contains("Optics revision") }
            runner.tap("Delete")
            runner.waitFor { runner.texts().contains("No live classes") }
            assertTrue(sessions(runner).none { it.get("status").asString != "ended" })
        }
    }

    @Test
    fun onTheV3ServiceATutorSchedulesAroundTheFreeSlots() {
        AppRunner("tutor").use { runner ->
            val screen = runner.launch(deeplink(runner, "BATCH_LIVE_CLASSES", "11", "hls"))
                .waitFor { it is LiveClassesActivity && runner.texts().contains("Work and energy") }
            runner.tap("Scheduled")
            runner.waitFor { runner.texts().any { it.startsWith("Work and energy · Scheduled for ") } }
            runner.tap("Free slots")
            runner.waitFor { runner.texts().any { it.endsWith("09:00 AM") || it.contains("\n") } }
            val title = screen.findViewById<EditText>(R.id.et_session_title)
            title.setText("Waves")
            runner.tap("Start live class")
            runner.waitFor { title.text.isEmpty() && runner.texts().contains("Waves") }
            assertEquals("hls", sessions(runner).last().get("stackType").asString)
            runner.tap("Delete")
            runner.waitFor { !runner.texts().contains("Kinematics doubts") }
        }
    }

    @Test
    fun aTutorLinksAZoomMeetingAndABadLinkGetsTheServersMessage() {
        AppRunner("tutor").use { runner ->
            val screen = runner.launch(deeplink(runner, "BATCH_LIVE_CLASSES", "11", "agora"))
                .waitFor { it is LiveClassesActivity && runner.texts().contains("Kinematics doubts") }
            val link = screen.findViewById<EditText>(R.id.et_zoom_url)
            link.setText("https://us02web.zoom.us/j/81234567890?pwd=abc")
            runner.tap("Link Zoom")
            runner.waitFor { runner.texts().contains("Zoom profile created") }
            link.setText("https://meet.example/j/1")
            runner.tap("Link Zoom")
            runner.waitFor { ShadowToast.getTextOfLatestToast() == "Please enter a valid Zoom meeting link" }
        }
    }
}
