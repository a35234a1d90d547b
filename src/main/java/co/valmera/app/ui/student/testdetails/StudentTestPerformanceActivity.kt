package co.valmera.app.ui.student.testdetails

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.ui.base.BaseActivity

/** A student's result in a test (param_test): whether it was attempted. */
class StudentTestPerformanceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tests_host)
        findViewById<TextView>(R.id.tests_title).text = intent.getParcelableExtra<TestBaseModel>("param_test")?.testName
        findViewById<TextView>(R.id.tests_message).setText(
            if (intent.getBooleanExtra(PARAM_IS_ATTEMPTED, false)) R.string.test_attempted else R.string.test_not_attempted
        )
    }

    companion object {
        const val PARAM_IS_ATTEMPTED = "param_is_attempted"
    }
}
