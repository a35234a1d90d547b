package co.valmera.app.batchwork

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import co.valmera.app.AppRunner
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import com.google.gson.Gson
import courselist.CourseAdapter
import courselist.CourseClickListener
import courselist.CourseListContract
import courselist.CourseListPresenter
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CourseStoreRulesTest {

    private fun course(json: String) = Gson().fromJson(json, CourseBaseModel::class.java)

    /** The card's purchase states: a course ending soon, a global resold one; a recycled row loses its description. */
    @Test
    fun storeCardShowsThePurchaseStateAndDiscount() {
        AppRunner("student").use { runner ->
            val courses = arrayListOf(
                course("""{"id":1,"name":"A","courseDescription":"About A","isPurchased":1,"isLifetime":0,"expiresAt":"2027-01-31T10:00:00.000Z","price":500,"discount":100}"""),
                course("""{"id":2,"name":"B","isPurchased":0,"isReselling":1,"isGlobal":1,"price":300,"discount":0}"""))
            val adapter = CourseAdapter(runner.app, courses, object : CourseClickListener {
                override fun onCourseClicked(course: CourseBaseModel) {}
            })
            val holder = adapter.onCreateViewHolder(FrameLayout(runner.app), 0)
            adapter.onBindViewHolder(holder, 0)
            assertEquals("Start learning", holder.purchasedText.text.toString())
            assertEquals("Your course ends on 31 Jan 2027", holder.courseEndCaution.text.toString())
            assertEquals("20.0% off", holder.discount.text.toString())
            adapter.onBindViewHolder(holder, 1)
            assertEquals("View price details", holder.purchasedText.text.toString())
            assertEquals(View.GONE, holder.courseEndCautionLayout.visibility)
            assertEquals(View.GONE, holder.discount.visibility)
            assertEquals("", holder.description.text.toString())
        }
    }

    /** A tag lists that tag's courses whatever category is asked for. */
    @Test
    fun aTagOverridesTheCategory() {
        AppRunner("student").use { runner ->
            var shown: CourseListModel.CourseList? = null
            val presenter = CourseListPresenter(runner.app.dataManager, runner.app.schedulerProvider, CompositeDisposable())
            presenter.onAttach(object : CourseListContract.CourseListView {
                override fun showProgress() {}
                override fun hideProgress() {}
                override fun showCourses(forceRefresh: Boolean, courseList: CourseListModel.CourseList) { shown = courseList }
                override fun showError(message: String?) {}
            })
            presenter.fetchOnlineCourses(true, null, tag = "Maths", categoryId = 7)
            val end = System.currentTimeMillis() + 20_000
            while (shown == null && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("Algebra basics"), shown!!.courses!!.map { it.name })
            assertEquals(false, presenter.hasMore() || presenter.isLoading())
        }
    }
}
