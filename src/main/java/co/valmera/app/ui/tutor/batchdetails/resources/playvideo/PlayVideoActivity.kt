package co.valmera.app.ui.tutor.batchdetails.resources.playvideo

import android.os.Bundle
import android.webkit.WebView
import co.valmera.app.ui.base.BaseActivity

/** Plays a YouTube video (PARAM_VIDEO_ID) in YouTube's embedded player page. */
class PlayVideoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        intent.getStringExtra("PARAM_VIDEO_ID")?.let { webView.loadUrl("https://www.youtube.com/embed/$it") }
    }
}
