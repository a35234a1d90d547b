package co.valmera.app.data.funnel

/** The steps of the store funnel that the screens report. */
enum class FunnelTrackingEvents(val eventId: Int) {
    CONTENT_VIEW(1)
}
