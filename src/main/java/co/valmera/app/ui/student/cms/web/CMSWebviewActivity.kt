package co.valmera.app.ui.student.cms.web

import android.os.Bundle
import android.webkit.WebView
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity

/** Shows a content page (a CMS test or a topic preview) from its URL, PARAM_CMS_URL. */
class CMSWebviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tests_web)
        val webView = findViewById<WebView>(R.id.tests_web_view)
        webView.settings.javaScriptEnabled = true
        intent.getStringExtra("PARAM_CMS_URL")?.let { webView.loadUrl(it) }
    }
}
