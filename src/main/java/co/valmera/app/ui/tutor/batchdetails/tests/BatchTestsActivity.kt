package co.valmera.app.ui.tutor.batchdetails.tests

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DeeplinkNavigator
import testlist.BatchTestsFragment

/**
 * A batch's tests (BatchTestsFragment). The deeplink names the batch: its code (paramOne), id
 * (paramTwo) and owner (paramThree). A tutor manages the batch's tests; adding students is the
 * batch screen's job.
 */
class BatchTestsActivity : BaseActivity(), BatchTestsFragment.OnBatchActionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tests_host)
        findViewById<TextView>(R.id.tests_title).setText(R.string.batch_tests)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        if (savedInstanceState == null) {
            val batch = BatchBaseModel(
                batchId = deeplink?.paramTwo?.toIntOrNull() ?: 0,
                batchCode = deeplink?.paramOne.orEmpty(),
                ownerId = deeplink?.paramThree?.toIntOrNull() ?: 0
            )
            supportFragmentManager.beginTransaction()
                .replace(R.id.tests_container, BatchTestsFragment.newInstance(batch, null))
                .commitNow()
        }
    }

    override fun onStudentsAddRequested() {
        // Students are added on the batch's own screen, not here.
    }

    override fun canManageBatch(): Boolean = isCurrentUserTutor()

    companion object {
        const val SCREEN = "BATCH_TESTS"
    }
}
