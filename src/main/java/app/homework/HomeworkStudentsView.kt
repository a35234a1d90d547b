package app.homework

import co.valmera.app.data.model.batch.students.BatchStudent
import co.valmera.app.data.model.homework.AssignmentStudentsData
import co.valmera.app.ui.base.MvpFragmentView

/** The screen of an assignment's students: who submitted, the batch's students, bulk approval. */
interface HomeworkStudentsView : MvpFragmentView {
    override fun showLoading()
    override fun hideLoading()
    fun onApproveSuccess()
    fun updateStudents(clear: Boolean, students: ArrayList<BatchStudent>)
    fun showHomeworkDetails(clear: Boolean, data: AssignmentStudentsData)
    fun showErrorMessage(messageId: Int)
}
