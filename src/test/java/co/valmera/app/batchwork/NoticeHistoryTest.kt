package co.valmera.app.batchwork

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.commerce.Compose
import notice.history.NoticeHistoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoticeHistoryTest {

    @Test
    fun tutorSeesBatchNoticesAndAcceptsTheWaitingOne() {
        AppRunner("tutor").use { runner ->
            runner.launch(deeplink(runner, "NOTICE_HISTORY", "11"))
                .waitFor { it is NoticeHistoryActivity && runner.texts().contains("Bring your lab record") }
            // The course notice stays out of the batch's history.
            assertFalse(runner.texts().contains("New chapter videos are up"))
            runner.tap("Accept")
            runner.waitFor { notice(runner, 702).get("status").asInt == 1 }
            runner.waitFor { !runner.texts().contains("Accept") }
        }
    }

    @Test
    fun studentSeesNoticesWithoutDecisions() {
        AppRunner("student").use { runner ->
            runner.launch(deeplink(runner, "NOTICE_HISTORY", "11"))
                .waitFor { it is NoticeHistoryActivity && runner.texts().contains("Bring your lab record") }
            assertFalse(runner.texts().contains("Accept"))
        }
    }

    @Test
    fun aNoticeWithAnAttachmentOpensIt() {
        AppRunner("student").use { runner ->
            val activity = runner.launch(deeplink(runner, "NOTICE_HISTORY", "11"))
                .waitFor { it is NoticeHistoryActivity && runner.texts().contains("Bring your lab record") }
            // A PDF viewer on the device.
            val viewer = ComponentName("viewer", "viewer.PdfActivity")
            shadowOf(runner.app.packageManager).apply {
                addActivityIfNotPresent(viewer)
                addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("application/pdf") })
            }
            val rows = activity.findViewById<RecyclerView>(R.id.rv_notices)
            (0 until rows.childCount).map { rows.getChildAt(it) }.first { "Bring your lab record" in runner.texts(it) }.performClick()
            Compose.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to "application/pdf", opened.action to opened.type)
            assertEquals("record.pdf", opened.data!!.lastPathSegment)
        }
    }

    @Test
    fun searchNarrowsTheHistory() {
        AppRunner("tutor").use { runner ->
            val activity = runner.launch(deeplink(runner, "NOTICE_HISTORY", "11"))
                .waitFor { it is NoticeHistoryActivity && runner.texts().contains("Bring your lab record") }
            activity.findViewById<androidx.appcompat.widget.SearchView>(co.valmera.app.R.id.search_view).setQuery("mechanics", true)
            // The list empties before the search's answer arrives: wait for the answer itself.
            runner.waitFor { runner.texts().let { "Mechanics test on Friday" in it && "Bring your lab record" !in it } }
        }
    }

    @Test
    fun courseNoticesComeFromTheCourse() {
        AppRunner("tutor").use { runner ->
            runner.launch(deeplink(runner, "NOTICE_HISTORY", "", "31"))
                .waitFor { it is NoticeHistoryActivity && runner.texts().contains("New chapter videos are up") }
            assertEquals(false, runner.texts().contains("Mechanics test on Friday"))
        }
    }
}
