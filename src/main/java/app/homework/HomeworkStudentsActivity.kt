package app.homework

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batch.students.BatchStudent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.homework.AssignmentStudentsData
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DeeplinkNavigator
import io.reactivex.disposables.CompositeDisposable

/**
 * The students who submitted an assignment (deeplink ASSIGNMENT_STUDENTS, its id in paramOne) and
 * the approval of all their submissions at once.
 */
open class HomeworkStudentsActivity : BaseActivity(), HomeworkStudentsView {

    private lateinit var presenter: HomeworkStudentsPresenter
    private var homeworkId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homework_students)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        homeworkId = deeplink?.paramOne?.toIntOrNull() ?: intent.getIntExtra("PARAM_HOMEWORK_ID", -1)
        val app = ValmeraApplication.instance
        presenter = HomeworkStudentsPresenter(app.dataManager, app.schedulerProvider, CompositeDisposable())
        presenter.onAttach(this)
        findViewById<View>(R.id.btn_approve_all).setOnClickListener {
            presenter.approveBulk(homeworkId, ArrayList(), ArrayList(), true, 0)
        }
        presenter.loadHomeworkStudents(homeworkId, true, null)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun showLoading() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    override fun onApproveSuccess() {
        presenter.loadHomeworkStudents(homeworkId, true, null)
    }

    override fun updateStudents(clear: Boolean, students: ArrayList<BatchStudent>) {
    }

    override fun showHomeworkDetails(clear: Boolean, data: AssignmentStudentsData) {
        findViewById<TextView>(R.id.tv_count).text =
            getString(R.string.submitted_of_total, data.submittedCount ?: 0, data.totalStudents ?: 0)
        val container = findViewById<LinearLayout>(R.id.ll_students)
        if (clear) container.removeAllViews()
        data.students.orEmpty().forEach { student ->
            val state = getString(if (student.isApproved == 1) R.string.approved else R.string.waiting_for_approval)
            container.addView(TextView(this).apply {
                text = getString(R.string.student_status, student.name.orEmpty(), state)
                setPadding(32, 24, 32, 24)
            })
        }
    }

    override fun showErrorMessage(messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }
}
