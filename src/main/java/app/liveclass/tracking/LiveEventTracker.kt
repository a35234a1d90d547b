package app.liveclass.tracking

import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents

/** Sends the 100ms live class's panel features to analytics, with the session's viewer count. */
class LiveEventTracker(private val sessionId: String?) {

    enum class Feature(val value: String) { POLL("poll_tap_after_time_over") }

    fun trackEvent(feature: Feature, viewerCount: String?) {
        WebEngageCentrailzedEvents.triggerWebEngageEvent(
            "live_class_poll", mapOf("event" to feature.value, "sessionId" to (sessionId ?: ""), "viewers" to (viewerCount ?: "")), null
        )
    }
}
