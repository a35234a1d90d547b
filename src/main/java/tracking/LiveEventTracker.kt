package tracking

import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents

/** Sends the live class's purchase pop-up actions to analytics, with the session's viewer count. */
class LiveEventTracker(private val sessionId: String?) {

    enum class PopupAction(val value: String) {
        OPEN_COURSE("open_course"), CLOSE("close"), VIEW_COUPON("view_coupon"), BUY_NOW("buy_now")
    }

    enum class EventType(val value: String) { POLL("poll_tap_after_time_over"), CHAT("chat_locked_tap") }

    fun track(type: EventType, viewerCount: String?) {
        WebEngageCentrailzedEvents.triggerWebEngageEvent(
            "live_class_poll", mapOf("event" to type.value, "sessionId" to (sessionId ?: ""), "viewers" to (viewerCount ?: "")), null
        )
    }

    fun trackAction(action: PopupAction, viewerCount: String?) {
        WebEngageCentrailzedEvents.triggerWebEngageEvent(
            "live_class_purchase_popup",
            mapOf("action" to action.value, "sessionId" to (sessionId ?: ""), "viewers" to (viewerCount ?: "")),
            null
        )
    }
}
