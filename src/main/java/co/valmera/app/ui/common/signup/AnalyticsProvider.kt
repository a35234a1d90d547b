package co.valmera.app.ui.common.signup

import android.content.Context
import android.os.Bundle
import co.valmera.app.utils.AppLogger

/**
 * The app's analytics tracker. The analytics service itself is not part of this build, so an event
 * is only written to the app's log.
 */
class AnalyticsProvider private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        AppLogger.log("Analytics", "$name $params")
    }

    companion object {
        private val tracker = AnalyticsProvider()

        @JvmStatic
        fun getInstance(context: Context): AnalyticsProvider = tracker
    }
}
