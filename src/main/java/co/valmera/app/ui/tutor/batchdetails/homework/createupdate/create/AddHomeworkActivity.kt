package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create

import android.os.Bundle
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity

/**
 * Adds an assignment to a batch (PARAM_BATCH_ID, PARAM_BATCH_CODE, PARAM_BATCH_NAME and the
 * batch's student count PARAM_TOTAL_STU); ends with RESULT_OK once it is saved.
 */
class AddHomeworkActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batchwork_host)
    }
}
