package app.student.tests

import co.valmera.app.data.DataManager

/** The student tests dashboard's presenter, as its fragment and row adapter call it. */
interface BatchTestPresenter<V : StudentTestsView> {

    val dataManager: DataManager

    fun onAttach(mvpView: V)

    fun onDetach()

    fun fetchDashboard()

    fun fetchBatchTests(batchCode: String?)

    /** A test time from the server (UTC, milliseconds) as "date, time". */
    fun formatDate(inputDate: String?): String

    fun isCurrentUserParent(): Boolean

    /** A parent sees a child's tests once a child is chosen (linked) for them. */
    fun isAnyParentStudentLinked(): Boolean = dataManager.parentCurrentViewingStudentId != -1
}
