package app.student.tests

import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.data.model.student.dashboard.StudentDashboard
import co.valmera.app.ui.base.MvpView

/** The student tests dashboard: its batches and test count, and the tests of the chosen batch. */
interface StudentTestsView : MvpView {

    fun showDashboard(dashboard: StudentDashboard?)

    fun onTestsLoaded(list: ArrayList<StudentBatchTest>?)
}
