package co.valmera.app.ui.tutor.batchdetails.homework

import android.os.Bundle
import batch.homework.BatchAssignmentsFragment
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DeeplinkNavigator

/**
 * A batch's assignments (BatchAssignmentsFragment). The deeplink names the batch: its code
 * (paramOne), id (paramTwo) and owner (paramThree).
 */
class BatchAssignmentsActivity : BaseActivity(), BatchAssignmentsFragment.Listener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batchwork_host)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.batchwork_container, BatchAssignmentsFragment.newInstance(
                        deeplink?.paramOne, null, deeplink?.paramTwo?.toIntOrNull() ?: -1,
                        deeplink?.paramThree?.toIntOrNull() ?: -1, null
                    )
                )
                .commitNow()
        }
    }

    override fun isHomeworkScreenVisible(): Boolean = true

    override fun isAdded(): Boolean = !isFinishing

    override fun onAddStudentsRequested() {
        // No screen in the app adds students to a batch; the fragment's empty-batch dialog doesn't ask.
    }

    override fun onBottomVisibilityChanged(show: Boolean) {
        // This host has no bottom control.
    }

    companion object {
        const val SCREEN = "BATCH_ASSIGNMENTS"
    }
}
