/*
 * Hosts a web page inside a card and lets that page call back into the app. The init block
 * configures the WebView once, records each starting page URL in pageUrl and exposes
 * DeeplinkJsBridge to the page as "mobile". bindData stores the WebViewModel, sizes the view and
 * loads its URL. Deeplink calls act only while the loaded page matches the model URL's origin, and
 * height reports go to the updateHeight callback.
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
 * updateHeight receives this holder's adapter position and the height the page reported.
 */
class WebViewHolder(itemView: View, cardPosition: Int, mContext: Context, val updateHeight: (Int, Int) -> Unit) : BaseCardViewHolder(itemView, cardPosition, mContext) {

    private var webView: VideoEnabledWebView = itemView.findViewById(R.id.webView)
    var webViewModel: WebViewModel? = null

    @Volatile
    private var pageUrl: String? = null

    /**
     * Scheme and host are compared ignoring case, and the port must match exactly. Uri.getPort
     * returns -1 when no port is written, so a URL with no explicit port and the same host with
     * :443 do not match. The method returns false when either URL is null.
     */
    private fun isFromCardOrigin(): Boolean {
        val expected = webViewModel?.url?.let { Uri.parse(it) } ?: return false
        val current = pageUrl?.let { Uri.parse(it) } ?: return false
        return expected.scheme.equals(current.scheme, true) &&
                expected.host.equals(current.host, true) &&
                expected.port == current.port
    }

    // Methods callable from the page's JavaScript through the "mobile" interface
    inner class DeeplinkJsBridge {
        @JavascriptInterface
        fun exceuteDeeplink(state: String) {
            if (!isFromCardOrigin()) return
            // Parsing happens before the try, so a malformed state string throws out of the method
            // before the event is logged or navigation starts.
            var deeplinkModel: DeeplinkModel = ViewUtils.jsonObjectToDeeplinkModel(JsonDocument(state))
            try {
                var data = HashMap<String, Any>()

                webViewModel?.let { model ->
                    model.url?.let {
                        data.put("url", it)
                    }
                }
                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(itemView.context, -1, itemPosition(), "webview_card", null, deeplinkModel, null, webViewModel?.title, webViewModel?.cacheKey, data)

            } catch (e: Exception) {
                AppUtils.logError(e)
            }
            DeeplinkNavigator.Analytics.navigate(context(), deeplinkModel, null)
        }

        @JavascriptInterface
        fun updateHeight(height: String) {
            // toInt throws NumberFormatException for anything other than an integer string, for
            // example "250.5".
            updateHeight.invoke(adapterPosition(), height.toInt())
        }
    }

    init {

        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // This runs for each page the view starts loading, so the origin check compares
                // against the page now loading.
                pageUrl = url
                super.onPageStarted(view, url, favicon)
            }
        }

        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.allowFileSchemeCookies()

        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        // The bridge is registered before any page loads, so the page sees the "mobile" object
        // from its first load.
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
        // A null payload clears webViewModel, so the origin check fails. The view's size and its
        // previously loaded page stay unchanged.
        webViewModel = option.data?.data as WebViewModel?
        webViewModel?.let { model ->
            setViewAll(model.viewAll)
            setTitle(model.title)
            webView.layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(model.height))
            // A null URL keeps whatever page was loaded before.
            model.url?.let { webView.loadUrl(it) }
        }
    }
}
