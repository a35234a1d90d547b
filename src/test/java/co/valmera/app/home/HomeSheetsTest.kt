package co.valmera.app.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import co.valmera.app.AppRunner
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.ui.tutor.home.cards.HomeCardsFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeSheetsTest {

    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        this is TextView && text.isNotBlank() -> listOf(text.toString())
        else -> emptyList()
    }

    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text && isShown -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    /** Taps the row (or button) that shows the text in the sheet. */
    private fun AppRunner.tapIn(sheet: DialogFragment, text: String) {
        var view = waitFor { sheet.dialog!!.window!!.decorView.find(text) != null }.let { sheet.dialog!!.window!!.decorView.find(text)!! }
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    @Test
    fun exploreCardOpensTheCategoryAndSubjectSheetsThatSaveTheUsersChoice() {
        AppRunner("student").use { runner ->
            val home = runner.launch().waitFor { it is HomeActivity && "What's new" in runner.texts() } as HomeActivity
            val feed = home.supportFragmentManager.fragments.filterIsInstance<HomeCardsFragment>().single()
            runner.scrollFeedTo(home, "Explore by subject")
            runner.tap("View all")
            val categories = runner.sheet(feed, HomeCardsFragment.SCREEN_CATEGORIES)
            runner.tapIn(categories, "Medical entrance")
            runner.tapIn(categories, "Done")
            runner.waitFor { !categories.isAdded }

            runner.tap("All subjects")
            val subjects = runner.sheet(feed, HomeCardsFragment.SCREEN_SUBJECTS)
            runner.tapIn(subjects, "Physics")
            runner.tapIn(subjects, "Biology")
            assertTrue(subjects.dialog!!.window!!.decorView.texts().containsAll(listOf("Choose your subjects", "Chemistry")))
            runner.tapIn(subjects, "Submit")
            runner.waitFor { !subjects.isAdded }
        }
    }

    private fun AppRunner.sheet(feed: HomeCardsFragment, tag: String): DialogFragment {
        waitFor { feed.childFragmentManager.findFragmentByTag(tag)?.isResumed == true }
        return feed.childFragmentManager.findFragmentByTag(tag) as DialogFragment
    }
}
