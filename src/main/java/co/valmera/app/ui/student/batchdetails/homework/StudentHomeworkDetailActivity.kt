package co.valmera.app.ui.student.batchdetails.homework

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DateUtils2
import io.reactivex.disposables.CompositeDisposable

/**
 * An assignment as its student opens it from the batch's list (PARAM_HOMEWORK_ID): topic, notes,
 * deadline, where their own submission stands and the names of its attached files.
 */
class StudentHomeworkDetailActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_homework_detail)
        val app = ValmeraApplication.instance
        val dataManager = app.dataManager
        disposables.add(
            dataManager.getAssignmentDetail(dataManager.accessToken, intent.getIntExtra("PARAM_HOMEWORK_ID", -1))
                .subscribeOn(app.schedulerProvider.io())
                .observeOn(app.schedulerProvider.ui())
                .subscribe({ response ->
                    val detail = response.data ?: return@subscribe
                    findViewById<TextView>(R.id.tv_topic).text = detail.topic
                    findViewById<TextView>(R.id.tv_notes).text = detail.notes
                    val deadline = DateUtils2.convertDateFormat(detail.deadline, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy")
                    findViewById<TextView>(R.id.tv_info).text = getString(R.string.assignment_status, deadline, detail.status.orEmpty())
                    findViewById<TextView>(R.id.tv_attachments).text = detail.attachments.orEmpty().joinToString("\n") { it?.fileName.orEmpty() }
                }, { error -> showError(error.message) })
        )
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
