package co.valmera.app.ui.common.videostore.teststats

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity

/**
 * A course test's attempt summary: its name and the attempts left. While attempts remain the test
 * can be attempted again (its CMS page); the screen then ends with RESULT_OK so the list reloads.
 */
class StoreTestStatsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(layout)
        val attemptsLeft = intent.getIntExtra("PARAM_NO_OF_ATTEMPTS", 0)
        layout.addView(TextView(this).apply { text = intent.getStringExtra("PARAM_TEST_NAME") })
        layout.addView(TextView(this).apply {
            text = resources.getQuantityString(R.plurals.x_attempts_remaining, attemptsLeft, attemptsLeft)
        })
        layout.addView(Button(this).apply {
            text = getString(R.string.reattempt_test)
            visibility = if (attemptsLeft > 0) View.VISIBLE else View.GONE
            setOnClickListener {
                startActivity(Intent(this@StoreTestStatsActivity, CMSWebviewActivity::class.java)
                    .putExtra("PARAM_CMS_URL", intent.getStringExtra("PARAM_CMS_URL")))
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }
}
