package co.valmera.app.profile

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import com.google.gson.JsonParser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GenericFiltersTest {

    private fun tap(root: View, text: String) {
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var target = find(root)
        while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
        target!!.performClick()
    }

    @Test
    fun storeFiltersKeepTheCoursesInAChosenLanguage() {
        AppRunner("student").use { runner ->
            runner.launch().waitFor { it is HomeActivity && "Store" in runner.texts() }
            runner.tap("Store")
            val home = runner.waitFor { runner.texts().containsAll(listOf("Mechanics crash course", "Filters")) }
            runner.tap("Filters")
            val sheet = ShadowDialog.getLatestDialog().window!!.decorView
            runner.waitFor { "Hindi" in runner.texts(sheet) }
            tap(sheet, "Hindi")
            // SEE ALL lists every language; the sheet takes back its ticks (Hindi kept, Marathi added).
            tap(sheet, "SEE ALL")
            val all = runner.waitFor { it is AllFiltersActivity && "Marathi" in runner.texts() }
            runner.tap("Marathi")
            runner.tap("Done")
            shadowOf(home).receiveResult(all.intent, shadowOf(all).resultCode, shadowOf(all).resultIntent)
            tap(sheet, "Apply")
            val list = home.findViewById<RecyclerView>(R.id.course_store_list)
            runner.waitFor { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() } == listOf("Algebra basics", "Practice course 1") }
        }
    }

    @Test
    fun aRadioFilterKeepsOneChoiceCheckedWhetherItsRowOrItsButtonIsTapped() {
        AppRunner("student").use { runner ->
            runner.server.data().getAsJsonObject("profile").getAsJsonArray("filterOptions").add(JsonParser.parseString(
                """{"typeId": 2, "name": "Level", "type": "radio", "returnKey": "levels", "list": [{"name": "Beginner", "id": 1},
                {"name": "Intermediate", "id": 2}, {"name": "Advanced", "id": 3}, {"name": "Expert", "id": 4}]}"""))
            runner.launch().waitFor { it is HomeActivity && "Store" in runner.texts() }
            runner.tap("Store")
            runner.waitFor { "Filters" in runner.texts() }
            runner.tap("Filters")
            val sheet = ShadowDialog.getLatestDialog().window!!.decorView
            runner.waitFor { "Beginner" in runner.texts(sheet) }
            // The Level section's SEE ALL, below the Language one.
            var seeAll: View? = null
            runner.find(sheet) { if (it is TextView && it.text.toString() == "SEE ALL") seeAll = it; false }
            seeAll!!.performClick()
            val all = runner.waitFor { it is AllFiltersActivity && "Expert" in runner.texts() }
            runner.tap("Expert")
            runner.waitFor { radio(all, "Expert").isChecked }
            radio(all, "Beginner").performClick()
            runner.waitFor { !radio(all, "Expert").isChecked }
        }
    }

    private fun radio(screen: Activity, option: String): RadioButton {
        val rows = screen.findViewById<RecyclerView>(R.id.rvAllFilters)
        return (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_option_select).text.toString() == option }.findViewById(R.id.rb_option_select)
    }
}
