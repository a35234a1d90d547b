package co.valmera.app.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.filters.ui.GenericFiltersBottomSheet
import app.filters.ui.GenericFiltersDataModel
import co.valmera.app.AppRunner
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GenericFiltersTest {

    private fun sections() = arrayListOf(
        GenericFiltersDataModel(name = "Language", list = arrayListOf(NameId("English", 1), NameId("Hindi", 2)), count = 5, type = "check", typeId = 1),
        GenericFiltersDataModel(name = "Sort", list = arrayListOf(NameId("Newest", 1), NameId("Oldest", 2)), count = 2, type = "radio", typeId = 2)
    )

    private fun tap(root: View, text: String) {
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var target = find(root)
        while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
        target!!.performClick()
    }

    @Test
    fun ticksAreAppliedOnlyToTheSheetsCopies() {
        AppRunner("student").use { runner ->
            val home = runner.launch().waitFor { it is HomeActivity } as FragmentActivity
            val original = sections()
            var applied: List<GenericFiltersDataModel> = emptyList()
            val sheet = GenericFiltersBottomSheet()
            sheet.setSelectedFilters(original)
            sheet.setListener(object : GenericFiltersBottomSheet.OnFiltersApplyListener {
                override fun onApply(filters: ArrayList<GenericFiltersDataModel>) { applied = filters }
            })
            sheet.show(home.supportFragmentManager, "filters")
            runner.waitFor { sheet.view?.findViewById<View>(co.valmera.app.R.id.rvGenericFilters)?.let { (it as ViewGroup).childCount == 2 } == true }
            tap(sheet.requireView(), "Hindi")
            tap(sheet.requireView(), "Oldest")
            tap(sheet.requireView(), "Apply")
            assertEquals(listOf(listOf("Hindi"), listOf("Oldest")), applied.map { it.selectedItems.values.map(NameId::name) })
            assertEquals(listOf(0, 0), original.map { it.selectedItems.size })
        }
    }

    @Test
    fun seeAllListsEveryOptionAndItsResultLeavesTheCallersListAlone() {
        AppRunner("student").use { runner ->
            val home = runner.launch().waitFor { it is HomeActivity } as FragmentActivity
            val intent = Intent(home, AllFiltersActivity::class.java).putExtra("EXTRA_TYPE_ID", 1)
                .putExtra("EXTRA_TYPE", "check").putExtra("POSITION", 0)
            val all = Robolectric.buildActivity(AllFiltersActivity::class.java, intent).setup().get()
            val list = all.findViewById<ViewGroup>(co.valmera.app.R.id.rvAllFilters)
            runner.waitFor { list.childCount == 5 }
            tap(list, "Tamil")
            tap(all.window.decorView, "Done")
            val result = shadowOf(all).resultIntent
            // The sheet takes the result into its copy; the caller's options stay as they were.
            val original = sections()
            val sheet = GenericFiltersBottomSheet()
            sheet.setSelectedFilters(original)
            sheet.show(home.supportFragmentManager, "filters")
            runner.waitFor { sheet.view != null }
            sheet.onActivityResult(1234, Activity.RESULT_OK, result)
            assertEquals(listOf("English", "Hindi"), original[0].list!!.map { it.name })
            assertEquals(mapOf(3 to NameId("Tamil", 3)), result.getSerializableExtra("SELECTED_IDS"))
        }
    }
}
