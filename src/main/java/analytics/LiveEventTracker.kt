package analytics

import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents

/** Sends the 100ms live class's purchase dialog actions to analytics, with the session id. */
class LiveEventTracker {

    enum class Event(val value: String) {
        OPEN_COURSE("open_course"), CLOSE("close"), VIEW_COUPON("view_coupon"), BUY_NOW("buy_now"), CHAT("chat")
    }

    fun track(event: Event, sessionId: String?) {
        WebEngageCentrailzedEvents.triggerWebEngageEvent(
            "live_class_purchase_popup",
            mapOf("action" to event.value, "sessionId" to (sessionId ?: "")),
            null
        )
    }
}
