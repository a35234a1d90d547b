package co.valmera.app.ui.common.aboutus

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The app's WebView for pages that may play video (cards and the about-us pages). */
open class VideoEnabledWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr)
