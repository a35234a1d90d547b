package co.valmera.app.ui.student.peerchallenge

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity

/** A peer challenge on its web page (PARAM_URL), titled with the batch (PARAM_TITLE) and test name. */
class PeerChallengeWebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tests_web)
        findViewById<TextView>(R.id.tests_title).text =
            listOfNotNull(intent.getStringExtra("PARAM_TITLE"), intent.getStringExtra("PARAM_TEST_NAME")).joinToString(": ")
        val webView = findViewById<WebView>(R.id.tests_web_view)
        webView.settings.javaScriptEnabled = true
        intent.getStringExtra("PARAM_URL")?.let { webView.loadUrl(it) }
    }
}
