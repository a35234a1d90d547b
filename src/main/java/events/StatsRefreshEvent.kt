package events

/** Sent on the app's bus when the marked attendance days changed, so the date strips redraw. */
class StatsRefreshEvent
