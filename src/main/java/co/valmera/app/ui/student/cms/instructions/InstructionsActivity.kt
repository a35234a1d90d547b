package co.valmera.app.ui.student.cms.instructions

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.data.network.env.CredentialProvider
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity

/**
 * A native test's instructions before it starts (PARAM_TEST_ID, with the CMS access token
 * PARAM_CMS_ACT); starting opens the test on the CMS.
 */
class InstructionsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(layout)
        layout.addView(TextView(this).apply { text = getString(R.string.test_instructions) })
        layout.addView(Button(this).apply {
            text = getString(R.string.start_test)
            setOnClickListener {
                val testId = intent.getIntExtra("PARAM_TEST_ID", -1)
                val token = intent.getStringExtra("PARAM_CMS_ACT")
                startActivity(Intent(this@InstructionsActivity, CMSWebviewActivity::class.java)
                    .putExtra("PARAM_CMS_URL", "${CredentialProvider.getCmsUrl()}test/$testId?accessToken=$token"))
                finish()
            }
        })
    }
}
