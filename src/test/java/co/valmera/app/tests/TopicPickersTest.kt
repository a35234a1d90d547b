package co.valmera.app.tests

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.ui.tutor.batchdetails.tests.BatchTestsActivity
import co.valmera.app.ui.tutor.createtest.CreateTestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TopicPickersTest {

    /** Picks the named row of the shown list. */
    private fun pick(view: View, name: String): Boolean {
        if (view is ListView && view.isShown) {
            val position = (0 until view.adapter.count).firstOrNull { view.adapter.getItem(it) == name } ?: return false
            view.performItemClick(view, position, position.toLong())
            shadowOf(Looper.getMainLooper()).idle()
            return true
        }
        return view is ViewGroup && (0 until view.childCount).any { pick(view.getChildAt(it), name) }
    }

    @Test
    fun tutorPicksAChapterThenOneOfItsTopicsForANewTest() {
        AppRunner("tutor").use { runner ->
            runner.launchDeeplink(BatchTestsActivity.SCREEN, "MATH31", "31", "101")
                .waitFor { it is BatchTestsActivity && runner.texts().contains("Quadratics") }
                .findViewById<View>(R.id.btn_add_test).performClick()
            val create = runner.waitFor { it is CreateTestActivity }
            create.findViewById<View>(R.id.tv_chapter).performClick()
            // The batch's subject's chapters.
            runner.waitFor { runner.texts().containsAll(listOf("Algebra", "Geometry")) }
            assertTrue(pick(create.window.decorView, "Algebra"))
            runner.tap("Done")
            runner.waitFor { "Chapter: Algebra" in runner.texts() }

            create.findViewById<View>(R.id.tv_topic).performClick()
            // The tutor's own topics of the chapter, and the others'.
            runner.waitFor { runner.texts().containsAll(listOf("Your topics (2)", "All topics (1)", "Quadratics")) }
            assertTrue(pick(create.window.decorView, "Quadratics"))
            runner.tap("Submit")
            runner.waitFor { "Topic: Quadratics" in runner.texts() }
            assertEquals("Quadratics", create.findViewById<EditText>(R.id.et_test_name).text.toString())
        }
    }
}
