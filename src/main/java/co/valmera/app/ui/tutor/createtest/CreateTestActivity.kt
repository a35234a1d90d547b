package co.valmera.app.ui.tutor.createtest

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity

/** Makes a test for a batch (param_batch_details). */
class CreateTestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tests_host)
        findViewById<TextView>(R.id.tests_title).setText(R.string.create_test)
    }
}
