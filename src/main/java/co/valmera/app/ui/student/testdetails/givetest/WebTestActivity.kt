package co.valmera.app.ui.student.testdetails.givetest

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.ui.base.BaseActivity

/** A student attempts a test (PARAM_TEST) on its web page (PARAM_URL); leaving it counts as done. */
class WebTestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tests_web)
        findViewById<TextView>(R.id.tests_title).text = intent.getParcelableExtra<TestBaseModel>("PARAM_TEST")?.testName
        val webView = findViewById<WebView>(R.id.tests_web_view)
        webView.settings.javaScriptEnabled = true
        intent.getStringExtra("PARAM_URL")?.let { webView.loadUrl(it) }
        setResult(Activity.RESULT_OK)
    }
}
