/*
 * Embeds a web page in a card that sets no title or view-all link and lets the page call into the
 * app through a "mobile" JavaScript object. The init block configures the WebView once and tracks
 * the URL of each page that starts loading. bindData sizes the view from the model and loads its
 * URL. DeeplinkJsBridge logs a "webview_v2_card" event and navigates only for same-origin pages,
 * and it forwards height reports to updateHeight.
 */
package app.wellenia.holders

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.LinearLayoutCompat
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.webview.WebViewModel
import co.valmera.app.ui.common.aboutus.VideoEnabledWebView
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import org.json.JSONObject as JsonDocument
import app.wellenia.base.BaseCardViewHolder
import java.util.HashMap

/**
 * The callback gets the adapter position first, then the page's height as an integer.
 */
class WebViewV2Holder(itemView: View, cardPosition: Int, mContext: Context, val updateHeight: (Int, Int) -> Unit ) : BaseCardViewHolder(itemView, cardPosition, mContext) {

    private var webView: VideoEnabledWebView = itemView.findViewById(R.id.webView)
    var webViewModel: WebViewModel? = null

    @Volatile
    private var pageUrl: String? = null

    /**
     * The result is true only when the scheme and host match ignoring case and the ports are
     * equal. An unset port reads as -1, so an explicit default port counts as different. A missing
     * model URL or page URL gives false.
     */
    private fun isFromCardOrigin(): Boolean {
        val expected = webViewModel?.url?.let { Uri.parse(it) } ?: return false
        val current = pageUrl?.let { Uri.parse(it) } ?: return false
        return expected.scheme.equals(current.scheme, true) &&
                expected.host.equals(current.host, true) &&
                expected.port == current.port
    }

    init {

        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                pageUrl = url
                super.onPageStarted(view, url, favicon)
            }
        }

        // CookieManager is a process-wide singleton, so accepting cookies here also affects other
        // WebViews in the app.
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.allowFileSchemeCookies()

        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        // An interface added with addJavascriptInterface becomes visible to the page on the next
        // load, so it is added here before bindData loads any URL.
        webView.addJavascriptInterface(DeeplinkJsBridge(), "mobile")

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.domStorageEnabled = true
        webView.settings.pluginState = WebSettings.PluginState.ON_DEMAND
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    override fun bindData(option: WelleNiaModel) {

        // The payload must be a WebViewModel or null, because any other type throws
        // ClassCastException. Null leaves the view untouched and makes the bridge ignore
        // deeplinks.
        webViewModel = option.data?.data as WebViewModel?
        webViewModel?.let { model ->
            webView.layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(model.height))
            model.url?.let { webView.loadUrl(it) }
        }
    }

    // Methods callable from the page's JavaScript through the "mobile" interface
    inner class DeeplinkJsBridge {
        @JavascriptInterface
        fun exceuteDeeplink(state: String) {
            if (!isFromCardOrigin()) return
            // JSON parsing sits outside the try, so an invalid state string throws and neither the
            // event nor the navigation happens.
            var deeplinkModel: DeeplinkModel = ViewUtils.jsonObjectToDeeplinkModel(JsonDocument(state))
            // A failure in building or sending the event is logged, and navigation still follows.
            try {
                var data = HashMap<String, Any>()
                webViewModel?.let { model ->
                    model.url?.let {
                        data.put("url", it)
                    }
                }
                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(itemView.context, -1, itemPosition(), "webview_v2_card", null, deeplinkModel, null, webViewModel?.title, webViewModel?.cacheKey, data)

            } catch (e: Exception) {
                AppUtils.logError(e)
            }
            DeeplinkNavigator.Analytics.navigate(context(), deeplinkModel, null)
        }

        @JavascriptInterface
        fun updateHeight(height: String) {
            // The string must parse as an integer, or toInt throws NumberFormatException before
            // the callback is called.
            updateHeight.invoke(adapterPosition(), height.toInt())
        }
    }


}
