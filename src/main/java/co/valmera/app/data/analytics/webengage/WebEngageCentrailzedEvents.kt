package co.valmera.app.data.analytics.webengage

import android.content.Context
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.webengage.sdk.android.WebEngage

/**
 * The one place that sends the app's analytics events to WebEngage: plain named events, and the
 * tap events of the home screen's cards with where the card stood and what it opens.
 */
object WebEngageCentrailzedEvents {

    @JvmStatic
    fun triggerWebEngageEvent(eventName: String, attributes: Map<String, Any>?, context: Context?) {
        WebEngage.get().analytics().track(eventName, attributes ?: HashMap<String, Any>())
    }

    /**
     * Sends the card's [componentName] as the event: the card's [position] in its list and its
     * [sectionId] (the card's place in the feed), the deeplink that the tap opens, the screen,
     * filter and source it was tapped in, and the card's own [payload] fields.
     */
    @JvmStatic
    fun triggerWebEngageEventForCards(
        context: Context?,
        position: Int,
        sectionId: Int,
        componentName: String,
        metaData: Any?,
        deeplink: DeeplinkModel?,
        screenName: String?,
        filter: String?,
        source: String?,
        payload: Map<out String?, Any?>?
    ) {
        val attributes = HashMap<String, Any>()
        attributes["component_name"] = componentName
        attributes["position"] = position
        attributes["section_id"] = sectionId
        screenName?.let { attributes["screen_name"] = it }
        filter?.let { attributes["filter"] = it }
        source?.let { attributes["source"] = it }
        deeplink?.screen?.let { attributes["deeplink_screen"] = it }
        deeplink?.paramOne?.let { attributes["deeplink_param_one"] = it }
        payload?.forEach { (key, value) -> if (key != null && value != null) attributes[key] = value }
        triggerWebEngageEvent(componentName, attributes, context)
    }
}
