package co.valmera.app.ui.tutor.testdetails

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.ui.base.BaseActivity

/** A batch's performance in a test (param_test, param_batch_details), as its tutor sees it. */
class TestPerformanceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tests_host)
        findViewById<TextView>(R.id.tests_title).text = intent.getParcelableExtra<TestBaseModel>("param_test")?.testName
        findViewById<TextView>(R.id.tests_message).text = intent.getParcelableExtra<BatchBaseModel>("param_batch_details")?.name
    }
}
