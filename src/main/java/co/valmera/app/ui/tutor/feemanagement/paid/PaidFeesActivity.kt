package co.valmera.app.ui.tutor.feemanagement.paid

import android.os.Bundle
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants

/**
 * Hosts the paid fee transactions (PaidFeesFragment): a tutor's over their batches, a student's or
 * parent's own.
 */
class PaidFeesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batchwork_host)
        if (savedInstanceState == null) {
            val type = dataManager.currentUser?.type
            val studentParent = type == AppConstants.UserType.STUDENT.value || type == AppConstants.UserType.PARENT.value
            supportFragmentManager.beginTransaction()
                .replace(R.id.batchwork_container, PaidFeesFragment.newInstance(studentParent))
                .commit()
        }
    }
}
