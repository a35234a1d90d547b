package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create

import android.os.Bundle
import app.sessions.CreateAssignmentFragment
import app.upload.UploadCallback
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.homework.AssignmentDetail
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.UploadTask
import io.reactivex.disposables.CompositeDisposable
import java.io.File

/**
 * Adds an assignment to a batch (PARAM_BATCH_ID, PARAM_BATCH_CODE, PARAM_BATCH_NAME and the
 * batch's student count PARAM_TOTAL_STU) through the create form; the picked files are uploaded
 * first and their URLs saved with it. Ends with RESULT_OK once it is saved.
 */
class AddHomeworkActivity : BaseActivity(), CreateAssignmentFragment.OnAssignmentListener {

    private val disposables = CompositeDisposable()
    private var batchId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batchwork_host)
        batchId = intent.getIntExtra("PARAM_BATCH_ID", -1)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(
                R.id.batchwork_container,
                CreateAssignmentFragment.newInstance(
                    null, intent.getStringExtra("PARAM_BATCH_CODE"), false,
                    intent.getIntExtra("PARAM_TOTAL_STU", 0), batchId
                ),
                CreateAssignmentFragment.TAG
            ).commit()
        }
    }

    /** Uploads the attachments not uploaded yet, then saves the assignment with all of them. */
    override fun onAssignmentReady(assignmentDetail: AssignmentDetail) {
        val form = supportFragmentManager.findFragmentByTag(CreateAssignmentFragment.TAG) as CreateAssignmentFragment
        val paths = form.getAttachmentUrls().filterNotNull()
        var left = paths.size
        if (left == 0) return save(assignmentDetail.apply { attachments = form.getAllAttachments() })
        for (path in paths) {
            UploadTask(File(path), ValmeraApplication.instance.dataManager).apply {
                setCallback(object : UploadCallback<Long, Attachment> {
                    override fun onProgress(progress: Long) {}

                    override fun onSuccess(attachment: Attachment) {
                        form.refreshAttachment(attachment.apply { localPath = path })
                        if (--left == 0) save(assignmentDetail.apply { attachments = form.getAllAttachments() })
                    }

                    override fun onFailure(exception: Exception) = runOnUiThread { showError(exception.message) }
                })
            }.execute()
        }
    }

    private fun save(assignmentDetail: AssignmentDetail) {
        val app = ValmeraApplication.instance
        val dataManager = app.dataManager
        disposables.add(
            dataManager.createAssignment(dataManager.accessToken, batchId, assignmentDetail)
                .subscribeOn(app.schedulerProvider.io())
                .observeOn(app.schedulerProvider.ui())
                .subscribe({
                    setResult(RESULT_OK)
                    finish()
                }, { error -> showError(error.message) })
        )
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
