package co.valmera.app.data.analytics.webengage

import android.content.Context
import co.valmera.app.utils.AppLogger

/**
 * The one place screens report an engagement event through. The engagement service itself is not
 * part of this build, so an event is only written to the app's log.
 */
object WebEngageCentrailzedEvents {

    @JvmStatic
    fun triggerWebEngageEvent(eventName: String, eventData: Map<String, Any>, context: Context?) {
        AppLogger.log("WebEngageEvents", "$eventName $eventData")
    }
}
