package co.valmera.app.profile

import android.os.Bundle
import app.batches.BatchListView
import app.batches.StudentTabPresenter
import app.students.StudentProfilePresenter
import app.students.StudentProfileView
import co.valmera.app.AppRunner
import co.valmera.app.data.model.studentprofile.Assignment
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.ui.tutor.home.HomeActivity
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import schedulers.SchedulerProviderImpl
import usecase.FetchProfileTabsUseCase
import java.util.ArrayList

@RunWith(RobolectricTestRunner::class)
class StudentProfileTest {

    private val events = mutableListOf<String>()

    private val profileView = object : StudentProfileView {
        override fun showLoading() { events += "loading" }
        override fun setupTabs(data: TabsResponseModel.TabsResponse?) {
            events += "${data?.metaData?.name}: ${data?.tabs?.map { it.tabNameToShow }}"
        }
        override fun onImageUploaded(url: String) {}
        override fun onImageRemoved() {}
        override fun onTabSelected(tabId: Int) {}
        override fun onStudentDeleted() { events += "deleted" }
        override fun onActiveStatusChanged(active: Int) { events += "active $active" }
    }

    private val tabView = object : BatchListView {
        override fun showEmptyBatches() { events += "empty" }
        override fun showActiveBatches(batches: ArrayList<*>) {
            events += batches.map { (it as Assignment.AssignmentModel).topic }.joinToString()
        }
        override fun showArchivedBatches(batches: ArrayList<*>) {
            events += batches.map { (it as CourseModel).name }.joinToString()
        }
        override fun showBatchDetails(details: ArrayList<*>) { events += "${details.size} batches" }
        override fun showBatchStudents(students: ArrayList<*>) {
            events += students.map { (it as Assignment.AssignmentModel).topic }.joinToString()
        }
    }

    @Test
    fun tutorSeesAStudentsTabsMakesHimInactiveAndDeletesHim() {
        AppRunner("tutor").use { runner ->
            runner.launch().waitFor { it is HomeActivity }
            val dataManager = runner.app.dataManager
            val presenter = StudentProfilePresenter(dataManager, SchedulerProviderImpl(), CompositeDisposable(), FetchProfileTabsUseCase(dataManager))
            presenter.onAttach(profileView)
            presenter.fetchProfileTabs(201)
            runner.waitFor { events.isNotEmpty() }
            presenter.toggleStudentActive(201, 1)
            runner.waitFor { "active 0" in events }
            presenter.deleteStudent(201)
            runner.waitFor { "deleted" in events }
            // A missing id (-1) sends nothing and shows no loading.
            presenter.deleteStudent(-1)
            assertEquals(
                listOf("Sam Student: [Info, Batches, Courses, Performance, Payments, Assignments]",
                    "loading", "active 0", "loading", "deleted"),
                events
            )
        }
    }

    @Test
    fun studentTabsLoadAssignmentsFilteredAndRetryTheRightCall() {
        AppRunner("tutor").use { runner ->
            runner.launch().waitFor { it is HomeActivity }
            val presenter = StudentTabPresenter(runner.app.dataManager, SchedulerProviderImpl(), CompositeDisposable())
            presenter.onAttach(tabView)
            presenter.showBatchRange(201, 6)
            runner.waitFor { events.isNotEmpty() }
            // Batch 1 only, from mid November, online and subjective tests.
            presenter.showBatchFilters(201, 6, hashSetOf(1), hashSetOf(), "2026-11-15", null, hashSetOf(1, 4))
            runner.waitFor { events.size == 2 }
            val args = Bundle().apply { putInt("EXTRA_USER_ID", 201); putInt("EXTRA_TAB_CATEGORY_ID", 3) }
            presenter.onAuthTokenRefresh(args, "API_FETCH_COURSE_DATA")
            runner.waitFor { events.size == 3 }
            presenter.onAuthTokenRefresh(args, "API_FETCH_BATCHES_DATA")
            runner.waitFor { events.size == 4 }
            assertEquals(
                listOf("Newton's laws, Friction, Vectors", "Friction", "Mechanics crash course", "2 batches"),
                events
            )
        }
    }
}
